// Stand-in for the host platform: a request to the system ("powerOff", "reboot") written into
// the SpaceService.
package net.taldeTra.sys;

import java.io.Serializable;

public class SystemControlRequest implements Serializable {
    public String command;

    public SystemControlRequest(String command) {
        this.command = command;
    }
}
