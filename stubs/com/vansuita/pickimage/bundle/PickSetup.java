/*
 * Stand-in for the vansuita PickImage library (com.vansuita.pickimage.bundle.PickSetup).
 * Why: not served by Maven (JitPack only). Written from the project's calls: the chainable
 * setters it uses. The stand-in dialog uses the title, colours, button texts and icons, the
 * button orientation, icon gravity, dim amount and pick types; progress text/colour, flip, max
 * size and system dialog are accepted but not used.
 */
package com.vansuita.pickimage.bundle;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.vansuita.pickimage.enums.EPickType;

public class PickSetup {

    private String title = "Choose";
    private int titleColor = Color.BLACK;
    private String progressText;
    private int progressTextColor;
    private String cancelText = "Cancel";
    private int cancelTextColor = Color.BLACK;
    private int buttonTextColor = Color.BLACK;
    private float dimAmount = 0.3f;
    private boolean flip;
    private int maxSize;
    private EPickType[] pickTypes = {EPickType.CAMERA, EPickType.GALLERY};
    private String cameraButtonText = "Camera";
    private String galleryButtonText = "Gallery";
    private int buttonOrientation = LinearLayout.VERTICAL;
    private boolean systemDialog;
    private int galleryIcon;
    private int cameraIcon;
    private int iconGravity = Gravity.LEFT;

    public PickSetup setTitle(String title) {
        this.title = title;
        return this;
    }

    public PickSetup setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public PickSetup setProgressText(String progressText) {
        this.progressText = progressText;
        return this;
    }

    public PickSetup setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
        return this;
    }

    public PickSetup setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public PickSetup setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
        return this;
    }

    public PickSetup setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public PickSetup setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public PickSetup setFlip(boolean flip) {
        this.flip = flip;
        return this;
    }

    public PickSetup setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public PickSetup setPickTypes(EPickType... pickTypes) {
        this.pickTypes = pickTypes;
        return this;
    }

    public PickSetup setCameraButtonText(String cameraButtonText) {
        this.cameraButtonText = cameraButtonText;
        return this;
    }

    public PickSetup setGalleryButtonText(String galleryButtonText) {
        this.galleryButtonText = galleryButtonText;
        return this;
    }

    /** LinearLayout.HORIZONTAL or VERTICAL. */
    public PickSetup setButtonOrientationInt(int buttonOrientation) {
        this.buttonOrientation = buttonOrientation;
        return this;
    }

    public PickSetup setSystemDialog(boolean systemDialog) {
        this.systemDialog = systemDialog;
        return this;
    }

    public PickSetup setGalleryIcon(int galleryIcon) {
        this.galleryIcon = galleryIcon;
        return this;
    }

    public PickSetup setCameraIcon(int cameraIcon) {
        this.cameraIcon = cameraIcon;
        return this;
    }

    /** Gravity.LEFT, TOP, RIGHT or BOTTOM: where the icon sits beside the button text. */
    public PickSetup setIconGravityInt(int iconGravity) {
        this.iconGravity = iconGravity;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public String getCancelText() {
        return cancelText;
    }

    public int getCancelTextColor() {
        return cancelTextColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public EPickType[] getPickTypes() {
        return pickTypes;
    }

    public String getCameraButtonText() {
        return cameraButtonText;
    }

    public String getGalleryButtonText() {
        return galleryButtonText;
    }

    public int getButtonOrientation() {
        return buttonOrientation;
    }

    public int getGalleryIcon() {
        return galleryIcon;
    }

    public int getCameraIcon() {
        return cameraIcon;
    }

    public int getIconGravity() {
        return iconGravity;
    }
}
