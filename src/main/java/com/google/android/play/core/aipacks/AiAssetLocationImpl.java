/*
 * Immutable value holding a file path plus the offset and byte size of an asset's data within that
 * file. Equality, hashing and the text form are all built from these three values.
 */
package com.google.android.play.core.aipacks;

final class AiAssetLocationImpl extends AiAssetLocation {

  private final String path;
  private final long offset;
  private final long size;

    public AiAssetLocationImpl(String path, long offset, long size) {

        // The path is required because equals and hashCode call methods on it; offset and size
        // accept any long.
        if (path == null) {
            throw new NullPointerException("Null path");
        }
        this.path = path;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public final boolean equals(Object obj) {

        // Returns false when obj is not an AiAssetLocation or differs in path, offset or size, so
        // any implementation with matching accessor values counts as equal.
        if ((obj != this) && (!(obj instanceof AiAssetLocation) || !this.path.equals(((AiAssetLocation)obj).path()) || (this.offset != ((AiAssetLocation)obj).offset()) || (this.size != ((AiAssetLocation)obj).size()))) {

            return false;

        }

        return true;
    }

    @Override
    public final int hashCode() {

        int hashCode = this.path.hashCode();
        long size = this.size;
        long offset = this.offset;
        // Each long is folded to 32 bits by xoring its high and low halves, so an offset of
        // 0x100000002 contributes 2 ^ 1 = 3.
        return ((((hashCode ^ 1000003) * 1000003) ^ (int) (offset ^ (offset >>> 32))) * 1000003) ^ (int) (size ^ (size >>> 32));

    }

    @Override
    public final String path() {

        return this.path;

    }

    @Override
    public final long offset() {

        return this.offset;

    }

    @Override
    public final long size() {

        return this.size;

    }

    public final String toString() {

        StringBuilder builder = new StringBuilder();

        builder.append("AiAssetLocation{path=");
        builder.append(this.path);
        builder.append(", offset=");
        builder.append(this.offset);
        builder.append(", size=");

        return builder.append(this.size).append("}").toString();

    }

}
