// Stand-in for the host platform: AMMS (JSR 234), an effect on the image.
package javax.microedition.amms.control.imageeffect;

import javax.microedition.amms.control.EffectControl;

public interface ImageEffectControl extends EffectControl
{
}
