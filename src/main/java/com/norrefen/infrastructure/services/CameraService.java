/*
 * Controls the flash and still capture of a Camera passed in by the caller, using the context only
 * for the flash feature check and the gallery refresh. Flash changes read the current parameters,
 * set a flash mode, and reapply them between stopping and restarting the preview. A captured JPEG
 * is decoded, rotated by 90 degrees, fitted within ImageService's maximum size, saved to a new
 * photo file and registered with the gallery. Only then is it passed to the caller's callback.
 */
package com.norrefen.infrastructure.services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.dorririx.DeviceHelper;
import com.dorririx.ImageHelper;

import java.io.File;
import java.util.List;

public class CameraService {

   Context mContext;
   Camera mCamera;

   public CameraService(Context context, Camera camera) {
      mContext = context;
      mCamera = camera;
   }

   public boolean isFlashSupported() {
      return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
   }

   /**
    * True only when the device reports a flash feature and the current mode is neither null nor
    * off; torch, on and auto all count as enabled.
    */
   public boolean isFlashEnabled(){
      String flashMode = mCamera.getParameters().getFlashMode();
      return isFlashSupported() && flashMode != null && !Camera.Parameters.FLASH_MODE_OFF.equals(flashMode);
   }

   public void flashEnable() {
      Camera.Parameters parameters = mCamera.getParameters();
      parameters.setFlashMode(getFlashOnParameter());
      mCamera.stopPreview();
      mCamera.setParameters(parameters);
      mCamera.startPreview();
   }

   public void flashDisable() {
      Camera.Parameters parameters = mCamera.getParameters();
      parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
      mCamera.stopPreview();
      mCamera.setParameters(parameters);
      mCamera.startPreview();
   }

   public void flashToggle() {
      if (isFlashEnabled()) {
         flashDisable();
      } else {
         flashEnable();
      }
   }

   /**
    * Picks the strongest supported on-mode in the order torch, on, auto; when the camera lists no
    * modes, or none of these, torch is returned anyway.
    */
   private String getFlashOnParameter() {
      List<String> supportedFlashModes = mCamera.getParameters().getSupportedFlashModes();
      if (supportedFlashModes != null) {
         if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return Camera.Parameters.FLASH_MODE_TORCH;
         } else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
            return Camera.Parameters.FLASH_MODE_ON;
         } else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            return Camera.Parameters.FLASH_MODE_AUTO;
         }
      }
      return Camera.Parameters.FLASH_MODE_TORCH;
   }

   public void takePicture(final IPictureTakenCallback pictureTakenCallback) {
      final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
         @Override public void onPictureTaken(byte[] data, Camera camera) {
            FileService fileService = new FileService();
            File photo = fileService.createPhotoFile();
            Bitmap bitmap = ImageHelper.fromByteArray(data);
            Bitmap rotatedBitmap = ImageHelper.rotateAndFlip(bitmap, 90.0f, true, false);
            Bitmap resizedPhoto = ImageHelper.fitTo(rotatedBitmap, ImageService.MAX_IMAGE_WIDTH, ImageService.MAX_IMAGE_HEIGHT);
            // When file creation or saving fails, the callback is not called and nothing reports
            // the failure.
            if (photo != null && ImageHelper.save(resizedPhoto, photo)) {
               DeviceHelper.galleryRefreshFile(mContext, photo);
               pictureTakenCallback.onPictureTaken(resizedPhoto, photo);
            }
         }
      };
      // No shutter or raw callback is passed; only the JPEG callback receives data.
      mCamera.takePicture(null, null, pictureCallback);
   }

   public interface IPictureTakenCallback {
      void onPictureTaken(Bitmap resizedPhoto, File photo);
   }
}
