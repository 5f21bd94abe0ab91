/*
 * Serializable holder for a list of per-photo edit states. Each state pairs an image location with
 * a Matrix and with the accumulated X and Y translation and scale ratio applied to it.
 */
package net.dalravo.mobile.photoprint;

import android.graphics.Matrix;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoEditBean implements Serializable {
    /**
     * Package-private, and null until setPhotoAttrs is called. The getter returns this same list
     * object.
     */
    ArrayList<PhotoAttr> photoAttrs;

    public ArrayList<PhotoAttr> getPhotoAttrs() {
        return photoAttrs;
    }

    public void setPhotoAttrs(ArrayList<PhotoAttr> photoAttrs) {
        this.photoAttrs = photoAttrs;
    }


    /**
     * Static nested, so it can be created without an enclosing PhotoEditBean. Its fields are
     * public and also exposed through getters and setters, so both access paths read and change
     * the same values.
     */
    public  static  class  PhotoAttr implements  Serializable{
        public Matrix matrix;

        public String photoUrl;

        public float totalTranslateY;
        public float totalTranslateX;
        public float totalRatio;

        public Matrix getMatrix() {
            return matrix;
        }

        public void setMatrix(Matrix matrix) {
            this.matrix = matrix;
        }

        public float getTotalTranslateX() {
            return totalTranslateX;
        }

        public void setTotalTranslateX(float totalTranslateX) {
            this.totalTranslateX = totalTranslateX;
        }

        public float getTotalTranslateY() {
            return totalTranslateY;
        }

        public void setTotalTranslateY(float totalTranslateY) {
            this.totalTranslateY = totalTranslateY;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public float getTotalRatio() {
            return totalRatio;
        }

        public void setTotalRatio(float totalRatio) {
            this.totalRatio = totalRatio;
        }
    }
}
