/*
 * Immutable snapshot of one AI pack's download state: its name, status, error code, byte counts
 * and an integer progress value. The constructor stores the values as given. Equals compares all
 * six through the AiPackState accessors, and hashCode and toString combine the same six, so equal
 * objects hash alike.
 */
package com.google.android.play.core.aipacks;

import com.google.android.play.core.aipacks.model.AiPackErrorCode;
import com.google.android.play.core.aipacks.model.AiPackStatus;

final class AiPackStateImpl extends AiPackState {

  private final String name;
  private final int status;
  private final int errorCode;
  private final long bytesDownloaded;
  private final long totalBytesToDownload;
  private final int transferProgressPercentage;

  public AiPackStateImpl(
      String name,
      int status,
      int errorCode,
      long bytesDownloaded,
      long totalBytesToDownload,
      int transferProgressPercentage) {
    // The name must be non-null because equals and hashCode call methods on it; the numeric fields
    // are not range-checked.
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.status = status;
    this.errorCode = errorCode;
    this.bytesDownloaded = bytesDownloaded;
    this.totalBytesToDownload = totalBytesToDownload;
    this.transferProgressPercentage = transferProgressPercentage;
  }

  @Override
  public long bytesDownloaded() {
    return this.bytesDownloaded;
  }

  @Override
  public boolean equals(Object obj) {
    // Identity returns true at once. Otherwise, any AiPackState with the same six accessor values
    // is equal, whatever its subclass.
    if (obj == this) {
      return true;
    } else if (!(obj instanceof AiPackState)) {
      return false;
    } else {
      AiPackState aiPackState = (AiPackState) obj;
      return this.name.equals(aiPackState.name())
          && this.status == aiPackState.status()
          && this.errorCode == aiPackState.errorCode()
          && this.bytesDownloaded == aiPackState.bytesDownloaded()
          && this.totalBytesToDownload == aiPackState.totalBytesToDownload()
          && this.transferProgressPercentage == aiPackState.transferProgressPercentage();
    }
  }

  @Override
  @AiPackErrorCode
  public int errorCode() {
    return this.errorCode;
  }

  @Override
  public int hashCode() {
    final int hashCode = this.name.hashCode();
    final long totalBytesToDownload = this.totalBytesToDownload;
    final long bytesDownloaded = this.bytesDownloaded;
    // Starts from the name's hash. For each further field in declaration order, it multiplies by
    // 1000003 and xors in the field. Longs are first folded to 32 bits, so 0x100000002 contributes
    // 2 ^ 1 = 3.
    return (((((hashCode ^ 1000003) * 1000003 ^ this.status) * 1000003
                            ^ this.errorCode)
                        * 1000003
                    ^ (int) (bytesDownloaded ^ (bytesDownloaded >>> 32)))
                * 1000003
            ^ (int) (totalBytesToDownload ^ (totalBytesToDownload >>> 32)))
        * 1000003 ^ this.transferProgressPercentage;
  }

  @Override
  public String name() {
    return this.name;
  }

  @Override
  @AiPackStatus
  public int status() {
    return this.status;
  }

  @Override
  public String toString() {
    // Concatenates every field except the last, then appends the progress value and the closing
    // brace, giving AiPackState{name=..., transferProgressPercentage=...}.
    return new StringBuilder(
        "AiPackState{name="
        + this.name
        + ", status="
        + this.status
        + ", errorCode="
        + this.errorCode
        + ", bytesDownloaded="
        + this.bytesDownloaded
        + ", totalBytesToDownload="
        + this.totalBytesToDownload
        + ", transferProgressPercentage=")
      .append(this.transferProgressPercentage)
      .append("}")
      .toString();
  }

  @Override
  public long totalBytesToDownload() {
    return this.totalBytesToDownload;
  }

  @Override
  public int transferProgressPercentage() {
    return this.transferProgressPercentage;
  }
}
