package cn.com.pc.framwork.module.imageloader;

/** How ImageLoader shows one image: placeholder, rounding and which caches it may use. */
public class ImageLoaderConfig {

    public enum MemoryPolicy {
        /** Neither read nor keep the image in memory. */
        NO_CACHE
    }

    public enum NetworkPolicy {
        /** Neither read nor keep the image on disk: always fetch it. */
        NO_CACHE
    }

    final int imageDefault;
    final RoundedTransformationBuilder rounded;
    final boolean noMemoryCache;
    final boolean noDiskCache;

    private ImageLoaderConfig(Builder builder) {
        imageDefault = builder.imageDefault;
        rounded = builder.rounded;
        noMemoryCache = builder.noMemoryCache;
        noDiskCache = builder.noDiskCache;
    }

    public static class Builder {
        private int imageDefault;
        private RoundedTransformationBuilder rounded;
        private boolean noMemoryCache;
        private boolean noDiskCache;

        public Builder setImageDefault(int resId) {
            imageDefault = resId;
            return this;
        }

        public Builder setRoundedTransformationBuilder(RoundedTransformationBuilder rounded) {
            this.rounded = rounded;
            return this;
        }

        public Builder setMemoryPolicies(MemoryPolicy... policies) {
            noMemoryCache = policies.length > 0;
            return this;
        }

        public Builder setNetworkPolicies(NetworkPolicy... policies) {
            noDiskCache = policies.length > 0;
            return this;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }
}
