// Stand-in for the app's image picker library (entity.Photo): one picked image file.
package com.garvorix.android.photoview.entity;

import java.io.Serializable;
import java.util.Date;

public class Photo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String photoPath;
    private Date dateTaken;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setDateTaken(Date dateTaken) {
        this.dateTaken = dateTaken;
    }
}
