// Stand-in for the host platform: AMMS (JSR 234), images laid over the picture.
package javax.microedition.amms.control.imageeffect;

import javax.microedition.amms.control.EffectControl;

public interface OverlayControl extends EffectControl {
    int insertImage(Object image, int x, int y, int order) throws IllegalArgumentException;

    int numberOfImages();

    int insertImage(Object image, int x, int y, int order, int transparentColor) throws IllegalArgumentException;
}
