/*
 * Holds one ad entry whose image string is read from the key "image". There is no setter, so only
 * Gson fills it.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ads implements Serializable {

        @SerializedName("image")
        String image;

              public String getImage(){
                return image;
        }
}
