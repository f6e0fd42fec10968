/*
 * Lets greenDAO store an Android Uri property as its string form in a text column and rebuild it
 * with Uri.parse on read.
 */
package com.search.music.data.local.dao;

import android.net.Uri;

import org.greenrobot.greendao.converter.PropertyConverter;

public class UriConverter implements PropertyConverter<Uri, String> {
    /**
     * convert Database to Model
     */
    @Override
    public Uri convertToEntityProperty(String databaseValue) {
        return Uri.parse(databaseValue);
    }

    /**
     * convert Model to Database
     */
    @Override
    public String convertToDatabaseValue(Uri entityProperty) {
        return entityProperty.toString();
    }
}
