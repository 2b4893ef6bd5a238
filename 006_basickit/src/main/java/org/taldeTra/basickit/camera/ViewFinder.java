/*
 * Thin wrapper over a CameraController for still pictures, forwarding readiness queries, snapshots
 * and camera power calls to it. initComponents creates the player component and then switches the
 * camera on.
 */
package org.taldeTra.basickit.camera;

import javax.microedition.media.MediaException;
import javax.swing.JComponent;

import net.taldeTra.information.Handle;

/**
 * A still camera viewfinder.
 */
public class ViewFinder {
  private CameraController camController;

  /**
   * Constructor for ViewFinder Object.
   */
  public ViewFinder(CameraController camController) {
    this.camController = camController;
  }

  /**
   * Initialize components.
   */
  public JComponent initComponents() throws MediaException {
    JComponent vidComponent = null;
    vidComponent = camController.createPlayer();
    camController.cameraOn();
    return vidComponent;
  }

  public boolean isCameraReady() {
    return camController.isCameraReady();
  }

  public int getCameraReadiness() {
    return camController.getCameraReadiness();
  }

  public Handle takePicture() {
    return camController.snap();
  }

  /**
   * Takes the picture through the controller's threaded snapshot.
   */
  public Snapshot takePictureThreaded() {
    return camController.snapThreaded();
  }

  public void turnOffCamera() throws MediaException {
    camController.cameraOff();
  }

  public void turnOnCamera() throws MediaException {
    camController.cameraOn();
  }

  public void closeCamera() {
    camController.cameraClose();
    // Once the reference is cleared, any further call on this object throws NullPointerException,
    // so closeCamera must be the last call made on it.
    camController = null;
  }

}
