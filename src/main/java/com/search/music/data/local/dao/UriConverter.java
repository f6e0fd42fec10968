package com.search.music.data.local.dao;

import android.net.Uri;

public class UriConverter {
    /**
     * convert Model to Database
     */
    public Object convertToDatabaseValue(Object databaseValue) {
        // Untyped overloads cast and delegate to the typed ones. A value of the wrong type throws
        // ClassCastException.
        return convertToDatabaseValue((Uri) databaseValue);
    }

    /**
     * convert Database to Model
     */
    public Object convertToEntityProperty(Object entityProperty) {
        return convertToEntityProperty((String) entityProperty);
    }

    public Uri convertToEntityProperty(String databaseValue) {
        return Uri.parse(databaseValue);
    }

    public String convertToDatabaseValue(Uri entityProperty) {
        // A null entityProperty throws NullPointerException.
        return entityProperty.toString();
    }
}
