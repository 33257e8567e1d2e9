package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.UploadedImage;

/**
 * Response wrapper whose payload is a single UploadedImage.
 */
public class ResponseTemp_UploadedImage extends ResponseTemp<UploadedImage> {
}
