// Stand-in for the host platform: AMMS (JSR 234), an effect with presets, applied to the live view, the recording or
// both.
package javax.microedition.amms.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface EffectControl extends Control {
    int SCOPE_LIVE_ONLY = 1, SCOPE_RECORD_ONLY = 2, SCOPE_LIVE_AND_RECORD = 3;

    void setEnabled(boolean enable);

    boolean isEnabled();

    void setScope(int scope) throws MediaException;

    int getScope();

    void setEnforced(boolean enforced);

    boolean isEnforced();

    void setPreset(String preset);

    String getPreset();

    String[] getPresetNames();
}
