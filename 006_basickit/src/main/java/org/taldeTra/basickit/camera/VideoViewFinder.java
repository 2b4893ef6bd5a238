/*
 * Thin wrapper over a VideoController: initComponents returns the controller's player component,
 * and the recording and camera on, off and close methods pass straight to it, letting any
 * MediaException reach the caller.
 */
package org.taldeTra.basickit.camera;

import javax.microedition.media.MediaException;
import javax.swing.JComponent;

import net.taldeTra.information.Handle;

/**
 * A video viewfinder.
 */
public class VideoViewFinder {
  private VideoController videoController;

  /**
   * Constructor for VideoViewFinder Object.
   */
  public VideoViewFinder(VideoController videoController) {
    this.videoController = videoController;
  }

  /**
   * Initialize components.
   */
  public JComponent initComponents() throws MediaException {
    JComponent vidComponent = null;
    // Unlike ViewFinder.initComponents, the camera is not switched on here; callers use
    // turnOnCamera for that.
    vidComponent = videoController.createPlayer();
    return vidComponent;
  }

  public Handle startRecordingVideo() throws MediaException {
    return videoController.startRecordingVideo();
  }

  public void stopRecordingVideo() throws MediaException {
    videoController.stopRecordingVideo();
  }

  public void turnOffCamera() throws MediaException {
    videoController.cameraOff();
  }

  public void turnOnCamera() throws MediaException {
    videoController.cameraOn();
  }

  public void closeCamera() throws MediaException {
    videoController.cameraClose();
  }

}
