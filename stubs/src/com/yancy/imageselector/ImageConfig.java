/* Stand-in for yancy imageselector's ImageConfig: the picker settings the app's builder calls
 * make. The stand-in picker always chooses one image, as every caller asks (singleSelect); it has
 * no camera cell, no crop step and no submit button, so showCamera, crop, filePath and
 * titleSubmitTextColor change nothing. */
package com.yancy.imageselector;

public class ImageConfig {
    private ImageLoader imageLoader;
    private int titleBgColor = 0xFF3F51B5;
    private int titleTextColor = 0xFFFFFFFF;
    private int steepToolBarColor = 0xFF303F9F;

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public int getTitleBgColor() {
        return titleBgColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getSteepToolBarColor() {
        return steepToolBarColor;
    }

    public static class Builder {
        private final ImageConfig config = new ImageConfig();

        public Builder(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
        }

        public Builder singleSelect() {
            return this;
        }

        public Builder crop() {
            return this;
        }

        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            return this;
        }

        public Builder showCamera() {
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder filePath(String path) {
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
