/*
 * Holds one camera player's exposure, flash, night-mode, zoom and still-resolution controls, and
 * saves each chosen value as a string entry in one shared settings group. Each control is fetched
 * from the player the first time it is needed and then cached. Setters apply a value, read back
 * what the device reports, and both store that value and show it on the optional icons panel.
 * restoreSettings reads the stored values back, or falls back to setDefaults when no resolution
 * has been stored, and resetAll puts every control back to its default. Every stored value goes
 * through getSetting and putSetting, which share one lazily fetched SettingsService.
 */
package org.taldeTra.basickit.camera;

import java.util.Properties;

import javax.microedition.amms.control.camera.CameraControl;
import javax.microedition.amms.control.camera.ExposureControl;
import javax.microedition.amms.control.camera.FlashControl;
import javax.microedition.amms.control.camera.ZoomControl;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

public class CameraControls {
    /**
     * Every control is fetched from this player; close sets it to null.
     */
    private Player cameraPlayer;
    /**
     * Cached controls filled by the private getters. A null means either not fetched yet or not
     * offered by the player, so in the second case each call asks the player again.
     */
    private ExposureControl exposureControl;
    private FlashControl flashControl;
    private CameraControl cameraControl;
    private ZoomControl zoomControl;
    /**
     * May be null; every update site checks it first. Slot 0 shows exposure, slot 1 night mode and
     * slot 2 flash.
     */
    private ViewfinderIconsPanel iconsPanel;

    /**
     * Exposure-mode names passed to and compared with CameraControl; night mode counts as
     * available only if this exact "night" string is among the supported modes.
     */
    private static String NIGHT_MODE_ON = "night";
    private static String NIGHT_MODE_OFF = "auto";

    /**
     * Name of the settings group; every key below is an entry in the one Properties object read
     * and written back under this name.
     */
    private static String PREFERENCES_KEY = "org.taldeTra.camera";
    private static final String CAMERA_RES_KEY = "defaultPicSize";
    private static final String VIDEO_LENGTH_KEY = "videoLengthLimit";
    private static final String ZOOM_KEY = "zoom";
    private static final String FLASH_KEY = "flash";
    private static final String NIGHT_MODE_KEY = "night mode";
    private static final String EXPOSURE_KEY = "exposure";
    
    /**
     * Resolution names stored under CAMERA_RES_KEY; setResolution turns each into an index of the
     * supported resolutions.
     */
    public static final String LARGE_RES = "large";
    public static final String MEDIUM_RES = "medium";
    public static final String SMALL_RES = "small";
    
    /**
     * Static, so all instances share it; getSetting or putSetting fetches it from the platform on
     * first use.
     */
    private static SettingsService settingsService;
    
    public static final String VIDEO_LENGTH_NO_LIMIT = "no_limit";
    public static final String VIDEO_LENGTH_VOICE_MESSAGE = "voice_message";
    public static final String VIDEO_HIGH_RES = "video_high_res";
    /**
     * Zoom level used when no zoom is stored, and as the reset value after a failed zoom set.
     */
    private static final int DEFAULT_ZOOM = 100;
    
    private static final boolean DEBUG = false;

    /**
     * Only stores the arguments; no control is fetched until a method needs it.
     */
    public CameraControls(Player cameraPlayer, ViewfinderIconsPanel iconsPanel) {
        this.cameraPlayer = cameraPlayer;
        this.iconsPanel = iconsPanel;
    }

    // EXPOSURE

    private ExposureControl getExposureControl() {
        if (exposureControl == null) {
            exposureControl = (ExposureControl) cameraPlayer.getControl(ExposureControl.class.getName());
        }
        return exposureControl;
    }

    /**
     * A control with a single compensation value offers nothing to choose, so more than one value
     * is required.
     */
    public boolean isExposureControlAvailable() {
        if (getExposureControl() == null) {
            return false;
        }
        int[] supportedExposureCompensations = getExposureControl().getSupportedExposureCompensations();
        return supportedExposureCompensations != null && supportedExposureCompensations.length > 1;
    }

    /**
     * Sentinel targets that make setExposure step through the supported list instead of treating
     * the argument as a compensation value.
     */
    private static final int CYCLE_EXPOSURE_LEFT = -2112;
    private static final int CYCLE_EXPOSURE_RIGHT = -2113;

    public void setExposureLeft() {
        setExposure(CYCLE_EXPOSURE_LEFT);
    }

    public void setExposureRight() {
        setExposure(CYCLE_EXPOSURE_RIGHT);
    }

    /**
     * Finds the current compensation's position in the supported list, then moves it or jumps to a
     * target. Example: supported {-2,-1,0,1,2}, current 0 gives index 2; CYCLE_EXPOSURE_RIGHT
     * moves to index 3, applies 1 and stores "1".
     */
    private void setExposure(int target) {
        if (!isExposureControlAvailable()) {
            if (iconsPanel != null) {
                iconsPanel.updateIcon(0, 0, false);
            }
            return;
        } else {
            int[] supportedExposureCompensations = getExposureControl().getSupportedExposureCompensations();
            int exposureCompensation = getExposureControl().getExposureCompensation();
            
            // If the current compensation is not in the list, the index stays 0, so a step starts
            // from the first entry.
            int chosenIndex = 0;
            for (int i = 0; i < supportedExposureCompensations.length; i++) {
                if (exposureCompensation == supportedExposureCompensations[i]) {
                    chosenIndex = i;
                    break;
                }
            }
            boolean setInDB = false;
            
            // Stepping stops at either end of the list with no wrap-around; at an end nothing is
            // marked for storage.
            if (target == CYCLE_EXPOSURE_LEFT) {
                if (chosenIndex > 0) {
                    chosenIndex--;
                    setInDB = true;
                }
            } else if (target == CYCLE_EXPOSURE_RIGHT) {
                if (chosenIndex < supportedExposureCompensations.length - 1) {
                    chosenIndex++;
                    setInDB = true;
                }
            } else {
                // A plain target moves the index only when it differs from the current value and
                // is in the list; otherwise the index keeps the current position and nothing is
                // stored.
                if (target != exposureCompensation) {
                    for (int i = 0; i < supportedExposureCompensations.length; i++) {
                        if (target == supportedExposureCompensations[i]) {
                            chosenIndex = i;
                            setInDB = true;
                            break;
                        }
                    }
                }
            }
            
            // Runs even when nothing moved. It uses the field directly, which the
            // getExposureControl call inside isExposureControlAvailable has already filled.
            try {
                exposureControl.setExposureCompensation(supportedExposureCompensations[chosenIndex]);
            } catch (MediaException e) {
                e.printStackTrace();
            }
            
            if (setInDB) {
                // Stores the compensation the control reports after the set, not the requested
                // one.
                putSetting(EXPOSURE_KEY, Integer.toString(exposureControl.getExposureCompensation()));
            }

            if (iconsPanel != null) {
                iconsPanel.updateIcon(0, getExposureSetting(), true);
            }
        }
    }

    /**
     * Compensation 0 goes through the plain-target branch, so if 0 is not supported the current
     * value stays.
     */
    public void setAutoExposure() {
        setExposure(0);
    }

    /**
     * Returns 0 when exposure is unavailable, the same value the disabled exposure icon is given.
     */
    public int getExposureSetting() {
        if (!isExposureControlAvailable()) {
            return 0;
        }
        return getExposureControl().getExposureCompensation();
    }

    // FLASH
    private FlashControl getFlashControl() {
        if (flashControl == null) {
            flashControl = (FlashControl) cameraPlayer.getControl(FlashControl.class.getName());
        }
        return flashControl;
    }

    /**
     * Like exposure, flash needs more than one supported mode to count as available.
     */
    public boolean isFlashControlAvailable() {
        if (getFlashControl() == null) {
            return false;
        }
        int[] supportedModes = getFlashControl().getSupportedModes();
        return supportedModes != null && supportedModes.length > 1;
    }

    /**
     * Reads the mode back after setMode, so the stored value and the icon show what the control
     * accepted.
     */
    public void setFlash(int flashMode) {
        if (isFlashControlAvailable()) {
            getFlashControl().setMode(flashMode);
            putSetting(FLASH_KEY, Integer.toString(getFlashControl().getMode()));
            int mode = getFlashControl().getMode();
            if (iconsPanel != null) {
                iconsPanel.updateIcon(2, mode, true);
            }
        } else if (iconsPanel != null) {
            iconsPanel.updateIcon(2, 1, false);
        }
    }

    /**
     * Turns the current mode into its index and steps to the next one, wrapping at the end.
     * Example: supported {1,2,3}, mode 3 gives index 2, then 3, which wraps to 0, so setFlash(1)
     * is called.
     */
    public void cycleFlashMode() {
        if (isFlashControlAvailable()) {
            int[] supportedModes = getFlashControl().getSupportedModes();
            int chosenIndex = getFlashControl().getMode();
            for (int i = 0; i < supportedModes.length; i++) {
                if (chosenIndex == supportedModes[i]) {
                    chosenIndex = i;
                    break;
                }
            }
            chosenIndex++;
            if(chosenIndex > supportedModes.length - 1) {
                chosenIndex = 0;
            }
            setFlash(supportedModes[chosenIndex]);
        }
    }

    /**
     * Returns 1 when flash is unavailable, the same value setFlash gives the disabled flash icon.
     */
    public int getFlashSetting() {
        if (isFlashControlAvailable()) {
            return getFlashControl().getMode();
        }
        return 1;
    }

    /**
     * False when flash is unavailable, otherwise whatever the control reports.
     */
    public boolean isFlashReady() {
        boolean result = false;

        if (isFlashControlAvailable()) {
            result = getFlashControl().isFlashReady();
        }

        return result;
    }

    //CAMERA-CONTROL
    private CameraControl getCameraControl() {
        // Unlike the other getters it checks the player, so after close it returns null and the
        // camera-control methods return their fallbacks.
        if (cameraControl == null && cameraPlayer != null) {
            cameraControl = (CameraControl) cameraPlayer.getControl(CameraControl.class.getName());
        }
        return cameraControl;
    }

    public int getCameraRotation() {
        CameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            return cameraControl.getCameraRotation();
        }

        // The fixed value -1004 is returned whenever no camera control exists.
        return -1004;
    }

    // NIGHT_MODE
    public boolean isNightModeControlAvailable() {
        CameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            String supportedModes[] = cameraControl.getSupportedExposureModes();
            if (supportedModes != null) {
                for (int i = 0; i < supportedModes.length; i++) {
                    if (supportedModes[i].equals(NIGHT_MODE_ON)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isNightModeOn() {
        CameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            String exposureMode = cameraControl.getExposureMode();
            if (NIGHT_MODE_ON.equalsIgnoreCase(exposureMode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the requested state before applying it; the icon shows the mode read back from the
     * control, which is false when no camera control exists.
     */
    public void setNightMode(boolean on) {
        CameraControl cameraControl = getCameraControl();
        boolean value = false;
        if (cameraControl != null) {
            if (on) {
                putSetting(NIGHT_MODE_KEY, Boolean.TRUE.toString());
                cameraControl.setExposureMode(NIGHT_MODE_ON);
            } else {
                putSetting(NIGHT_MODE_KEY, Boolean.FALSE.toString());
                cameraControl.setExposureMode(NIGHT_MODE_OFF);
            }
            value = NIGHT_MODE_ON.equalsIgnoreCase(cameraControl.getExposureMode());
        }
        // The icon is updated even without a camera control, and shows off whenever night mode is
        // unavailable.
        if (isNightModeControlAvailable()) {
            if (iconsPanel != null) {
                iconsPanel.updateIcon(1, 0, value);
            }
        } else if (iconsPanel != null) {
            iconsPanel.updateIcon(1, 0, false);
        }

    }

    // ZOOM
    private ZoomControl getZoomControl() {
        if (zoomControl == null) {
            zoomControl = (ZoomControl) cameraPlayer.getControl(ZoomControl.class.getName());
        }
        return zoomControl;
    }

    /**
     * Zoom of either kind counts as available only with more than one level.
     */
    public boolean isOpticalZoomControlAvailable() {
        return getZoomControl() != null && getZoomControl().getOpticalZoomLevels() > 1;
    }

    public boolean isDigitalZoomControlAvailable() {
        return getZoomControl() != null && getZoomControl().getDigitalZoomLevels() > 1;
    }

    public boolean isZoomControlAvailable() {
        return isOpticalZoomControlAvailable() || isDigitalZoomControlAvailable();
    }

    /**
     * Prefers digital zoom when both kinds are available. Levels above the maximum are clamped,
     * for example 800 with a maximum of 400 becomes 400. If the set throws, the zoom is reset to
     * DEFAULT_ZOOM. Either way the level the control then reports is stored.
     */
    public void setZoom(int level) {
        if (isZoomControlAvailable()) {
            ZoomControl zoomControl = getZoomControl();
            if (zoomControl == null) {
                return;
            }
            if (isDigitalZoomControlAvailable()) {
                try {
                    int maxDigital = zoomControl.getMaxDigitalZoom();
                    if (level > maxDigital){
                        level = maxDigital;
                    }
                    zoomControl.setDigitalZoom(level);
                } catch (Exception e) {
                    e.printStackTrace();;
                    System.out.println("CameraControls#setZoom(): Resetting digital zoom from " + level + 
                            " (the max is " + zoomControl.getMaxDigitalZoom() + 
                            " at resolution " + getCameraControl().getStillResolution() + ")" + 
                            " to the default " + DEFAULT_ZOOM);
                    try {
                        zoomControl.setDigitalZoom(DEFAULT_ZOOM);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                putSetting(ZOOM_KEY, Integer.toString(zoomControl.getDigitalZoom()));
            } else if (isOpticalZoomControlAvailable()) {
                try {
                    int maxOptical = zoomControl.getMaxOpticalZoom();
                    if (level > maxOptical){
                        level = maxOptical;
                    }
                    zoomControl.setOpticalZoom(level);
                } catch (Exception e) {
                    e.printStackTrace();;
                    System.out.println("CameraControls#setZoom(): Resetting optical zoom from " + level + 
                            " (the max is " + zoomControl.getMaxOpticalZoom() + 
                            " at resolution " + getCameraControl().getStillResolution() + ")" + 
                            " to the default " + DEFAULT_ZOOM);
                    try {
                        zoomControl.setOpticalZoom(DEFAULT_ZOOM);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                putSetting(ZOOM_KEY, Integer.toString(zoomControl.getOpticalZoom()));
            }
        }
    }

    // RESOLUTION
    public boolean isStillResolutionControlAvailable() {
        // More than one entry is required. The array holds width and height pairs, so two entries
        // are already one full resolution.
        CameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            int[] supportedStillResolutions = cameraControl.getSupportedStillResolutions();
            return supportedStillResolutions != null && supportedStillResolutions.length > 1;
        }
        return false;
    }

    /**
     * Unlike getCurrentResolution, when nothing is stored this applies SMALL_RES and stores it, if
     * a resolution control exists, before returning it.
     */
    public String getResolutionSetting() {
        String resString = getSetting(CAMERA_RES_KEY);
        if (resString == null) {
            setResolution(SMALL_RES);
            return SMALL_RES;
        } else {
            return resString;
        }
    }

    /**
     * Names other than the three constants leave the index at 0. The name is stored only when it
     * differs from the stored one, and a null name does nothing at all.
     */
    public void setResolution(String resolution) {
        if(resolution != null) {
            if (isStillResolutionControlAvailable()) {
                int resolutionToSet = 0;

                if (resolution.equals(LARGE_RES)) {
                    resolutionToSet = getLargeSupportedResolutionIndex();
                } else if (resolution.equals(MEDIUM_RES)) {
                    resolutionToSet = getMediumSupportedResolutionIndex();
                } else if (resolution.equals(SMALL_RES)) {
                    resolutionToSet = getSmallSupportedResolutionIndex();
                }
                getCameraControl().setStillResolution(resolutionToSet);
                if (!resolution.equals(getSetting(CAMERA_RES_KEY))) {
                    putSetting(CAMERA_RES_KEY, resolution);
                }
            } else {
                System.out.println("setting resolution not avail...");
            }

            // Applies the stored zoom again after the resolution change, so it is clamped against
            // the maximum the control reports from then on.
            if (isZoomControlAvailable()) {
                String setting = getSetting(ZOOM_KEY);
                if (setting == null) {
                    setZoom(DEFAULT_ZOOM);
                } else {
                    setZoom(Integer.parseInt(setting));
                }
            }
        }
    }

    /**
     * Returns an index of the supported resolutions array whose pair of resolution ints multiply out to the 
     * largest area of a supported resolution.
     */
    private int getLargeSupportedResolutionIndex() {
        int index = 0;
        CameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            int[] supportedStillResolutions = cameraControl.getSupportedStillResolutions();
            long largest = 0;
             if(supportedStillResolutions.length > 1) {
                 // i walks the flattened width and height array two at a time while n counts
                 // pairs. Example: {640,480,1600,1200} gives areas 307200 and 1920000, so n=1 is
                 // returned. When areas tie, the earlier pair is kept.
                 for (int i = 0, n = 0; i < supportedStillResolutions.length - 1; i+=2, n++) {
                     long area = (long) supportedStillResolutions[i] * supportedStillResolutions[i + 1];
                     if (area > largest) {
                         largest = area;
                         index = n;
                     }
                 }
             }
        }
        return index;
    }
    /**
     * Area of a 640x480 resolution.
     */
    public static final int MEDIUM_RES_THRESHOLD = 640 * 480;
    /**
     * Area of a 176x220 resolution.
     */
    public static final int SMALL_RES_THRESHOLD = 176 * 220;
    /**
     * Returns the index of the last supported resolution whose area is less than or equal to the specified
     * maxSupportedArea, or 0 if there is none.
     */
    private int getSupportedResolutionSmallerThan(int maxSupportedArea) {
        int index = 0;
        CameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            int[] supportedStillResolutions = cameraControl.getSupportedStillResolutions();
            if(supportedStillResolutions.length > 1) {
                // Starts at the last pair: a length of 6 gives i=4 and n=2.
                for (int i = supportedStillResolutions.length - 2, n = supportedStillResolutions.length / 2 -1; i >= 0; i-=2, n--) {
                    long area = (long) supportedStillResolutions[i] * supportedStillResolutions[i + 1];
                    if (area <= maxSupportedArea) {
                        return  n;
                    }
                }
            }
        }
        return index;
    }
    private int getMediumSupportedResolutionIndex() {
        return getSupportedResolutionSmallerThan(MEDIUM_RES_THRESHOLD);
    }
    private int getSmallSupportedResolutionIndex() {
        return getSupportedResolutionSmallerThan(SMALL_RES_THRESHOLD);
    }

    /**
     * Only reads the stored name and changes no control; SMALL_RES is returned when nothing is
     * stored.
     */
    public String getCurrentResolution() {
        String resolution = getSetting(CAMERA_RES_KEY);
        if (resolution != null) {
            return resolution;
        } else {
            return SMALL_RES;
        }
    }

    /**
     * getStillResolution gives a pair index, so doubling it reaches the width, and the next entry
     * is the height. Example: index 1 reads entries 2 and 3.
     */
    public String getActualCurrentResolution() {
        CameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            int index = cameraControl.getStillResolution() * 2;
            int[] supportedStillResolutions = cameraControl.getSupportedStillResolutions();
            return "" + supportedStillResolutions[index] + "x" + supportedStillResolutions[index + 1];
        } else {
            return "0x0";
        }
    }

    // RESETTING

    private boolean isThisModeOK(int[] modes, int theMode) {
        for (int i = 0; i < modes.length; i++) {
            int flashMode = modes[i];
            if (flashMode == theMode) {
                return true;
            }
        }
        return false;
    }
    
    // Picks the first supported flash mode in the order 3, 2, 6, 5, 4; otherwise 1
    private int getBestOfFlashModes() 
    {
        // Stays 1 when flash is unavailable as well as when none of the listed modes is supported.
        int bestFlashMode = 1;
        if (isFlashControlAvailable()) {
            int[] modes = getFlashControl().getSupportedModes();
            if (isThisModeOK(modes, 3))
            {
                bestFlashMode = 3;
            } else if (isThisModeOK(modes, 2))
            {
                bestFlashMode = 2;
            } else if (isThisModeOK(modes, 6))
            {
                bestFlashMode = 6;
            } else if (isThisModeOK(modes, 5))
            {
                bestFlashMode = 5;
            } else if (isThisModeOK(modes, 4))
            {
                bestFlashMode = 4;
            } else {
                bestFlashMode = 1;

            }
        }
        return bestFlashMode;
    }

    // Resetting
    public void resetAll() {
        setAutoExposure();
        if (isNightModeControlAvailable()) {
            setNightMode(false);
        }
        if (isFlashControlAvailable()) {
            int bestMode = getBestOfFlashModes();
            setFlash(bestMode);
        }
        if (isZoomControlAvailable()) {
            setZoom(DEFAULT_ZOOM);
        }
        setResolution(MEDIUM_RES);
        updateIconsPanel();
    }

    // Getting and setting settings from the settings service
    private static String getSetting(String key) {
        String value = null;
        try {
            if (settingsService == null) {
                settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
            }
            value = settingsService.get(PREFERENCES_KEY).getProperty(key);
        } catch (NoSuchSettingsException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Writes the whole group back only when the value changed; if the group cannot be read,
     * nothing is stored.
     */
    private static void putSetting(String key, String value) {
        try {
            if (settingsService == null) {
                settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
            }
            Properties properties = settingsService.get(PREFERENCES_KEY);
            String currentValue = properties.getProperty(key);
            if (currentValue == null || !currentValue.equals(value)) {
                properties.put(key, value);
                settingsService.put(PREFERENCES_KEY, properties);
            }
        } catch (NoSuchSettingsException nsse) {
            nsse.printStackTrace();
        }
    }
    
    /**
     * Static, so it can be used without a player; it writes to the same settings group as the
     * camera values.
     */
    public static void setVideoLengthLimit(String videoLengthLimit) {
        putSetting(VIDEO_LENGTH_KEY, videoLengthLimit);
    }

    public static String getVideoLengthLimit() {
        return getSetting(VIDEO_LENGTH_KEY);
    }

    /**
     * A stored resolution is taken as the sign that settings exist; without one every control gets
     * its default. Resolution is applied first because setResolution also applies the stored zoom.
     */
    public void restoreSettings() {
        String resString = getSetting(CAMERA_RES_KEY);
        if (resString == null) {
            setDefaults();
        } else {
            setResolution(resString);
            if (isExposureControlAvailable()) {
                String setting = getSetting(EXPOSURE_KEY);
                if (setting == null) {
                    setAutoExposure();
                } else {
                    // A stored value that is not a number makes parseInt throw
                    // NumberFormatException, which leaves this method.
                    setExposure(Integer.parseInt(setting));
                }
            }
            if (isZoomControlAvailable()) {
                String setting = getSetting(ZOOM_KEY);
                if (setting == null) {
                    setZoom(DEFAULT_ZOOM);
                } else {
                    setZoom(Integer.parseInt(setting));
                }
            }
            if (isFlashControlAvailable()) {
                String setting = getSetting(FLASH_KEY);
                if (setting == null) {
                    int bestMode = getBestOfFlashModes();
                    setFlash(bestMode);
                } else {
                    // A stored flash mode is used only if the control still supports it; otherwise
                    // the same fallback as for a missing value is used.
                    int value = Integer.parseInt(setting);
                    if (isThisModeOK(getFlashControl().getSupportedModes(), value)) {
                        setFlash(value);
                    } else {
                        int bestMode = getBestOfFlashModes();
                        setFlash(bestMode);
                    }
                }
            }
            if (isNightModeControlAvailable()) {
                String setting = getSetting(NIGHT_MODE_KEY);
                if (setting == null) {
                    setNightMode(false);
                } else {
                    // Boolean.valueOf gives true only for "true" in any case; any other stored
                    // text turns night mode off.
                    setNightMode(Boolean.valueOf(setting).booleanValue());
                }
            }
            updateIconsPanel();
        }
    }

    /**
     * Used when no resolution is stored. Each setter called here stores its own value, so after
     * this call restoreSettings finds a resolution.
     */
    private void setDefaults() {
        setResolution(SMALL_RES);
        if (isExposureControlAvailable()) {
            setAutoExposure();
        }
        if (isZoomControlAvailable()) {
            setZoom(DEFAULT_ZOOM);
        }
        if (isFlashControlAvailable()) {
            int bestMode = getBestOfFlashModes();
            setFlash(bestMode);
        }
        if (isNightModeControlAvailable()) {
            setNightMode(false);
        }
        updateIconsPanel();
    }

    /**
     * False when there is no camera control.
     */
    public boolean isShutterFeedbackEnabled() {
        CameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            return cameraControl.isShutterFeedbackEnabled();
        } else {
            return false;
        }
    }

    /**
     * Drops the cached controls and the player. Only getCameraControl checks for a null player, so
     * after close the camera-control methods return their fallbacks.
     */
    public void close() {
        exposureControl = null;
        flashControl = null;
        cameraControl = null;
        zoomControl = null;
        cameraPlayer = null;
    }
    /**
     * @return the iconsPanel
     */
    public ViewfinderIconsPanel getIconsPanel() {
        return iconsPanel;
    }
    /**
     * @param iconsPanel the iconsPanel to set
     */
    public void setIconsPanel(ViewfinderIconsPanel iconsPanel) {
        this.iconsPanel = iconsPanel;
    }

    /**
     * Rebuilds all three icons from the controls' current state. Unavailable features get the same
     * disabled values the individual setters use.
     */
    private void updateIconsPanel() {
        if (iconsPanel != null) {
            if(isExposureControlAvailable()) {
                iconsPanel.updateIcon(0, getExposureSetting(), true);
            } else {
                iconsPanel.updateIcon(0, 0, false);
            }
            if (isNightModeControlAvailable()) {
                iconsPanel.updateIcon(1, 0, isNightModeOn());
            } else {
                iconsPanel.updateIcon(1, 0, false);
            }
            if (isFlashControlAvailable()) {
                iconsPanel.updateIcon(2, getFlashSetting(), true);
            } else {
                iconsPanel.updateIcon(2, 1, false);
            }
        }
    }
}
