package com.cyvotia.app471836.image.provider;

import android.graphics.Bitmap;

import com.cyvotia.app471836.provider.ProviderResult;

/**
 * Represents the result of a fetch operation on provided cached images.
 * 
 */
public final class ImageProviderResult extends ProviderResult<Bitmap>
{
  /**
   * The retrieved image.
   */
  private Bitmap image;

  /**
   * Returns the retrieved image.
   * 
   * @return The retrieved image
   */
  @Override
  public Bitmap getData()
  {
    // Returns null until setData is called, for example when decoding failed.
    return image;
  }

  /**
   * Sets the retrieved image.
   * 
   * @param image The retrieved image
   */
  public void setData(final Bitmap image)
  {
    // Stores the same Bitmap instance that was passed in, including null.
    this.image = image;
  }
}
