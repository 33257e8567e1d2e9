/*
 * An ArrayList type for UploadedImage elements, created empty or filled from an existing list.
 */
package com.talrevex.petquest.domain.List;

import com.talrevex.petquest.domain.UploadedImage;

import java.util.ArrayList;
import java.util.List;

public class UploadedImageList extends ArrayList<UploadedImage> {
    /**
     * Copies only references, so changes to an image object show in both lists.
     */
    public UploadedImageList(List<UploadedImage> myList) {
        super(myList);
    }

    public UploadedImageList() { }
}
