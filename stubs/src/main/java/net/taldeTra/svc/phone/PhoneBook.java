// Stand-in for the host platform.
package net.taldeTra.svc.phone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhoneBook implements Serializable {
    final List elements = new ArrayList();
}
