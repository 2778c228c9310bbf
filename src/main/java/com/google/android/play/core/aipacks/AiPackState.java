package com.google.android.play.core.aipacks;

import com.google.android.play.core.aipacks.model.AiPackErrorCode;
import com.google.android.play.core.aipacks.model.AiPackStatus;

/**
 * Type that represents information about an AI pack for use by library users.
 *
 * <p>The information consists of state update info including download status.
 */
public abstract class AiPackState {

  /** The name of the AI pack this state refers to. */
  public abstract String name();

  /** The current status of the AI pack. */
  @AiPackStatus
  public abstract int status();

  /** If an error occurred during download, contains the error code describing the error. */
  @AiPackErrorCode
  public abstract int errorCode();

  /** Returns the number of bytes downloaded of this AI pack so far. */
  public abstract long bytesDownloaded();

  /** Returns the total number of bytes to be downloaded to install this AI pack. */
  public abstract long totalBytesToDownload();

  /** Returns the download progress of an AI pack. */
  public abstract int transferProgressPercentage();

  /**
   * The implementations built in this package reject a null name, so name() is non-null for them.
   */
  public AiPackState() {}
}
