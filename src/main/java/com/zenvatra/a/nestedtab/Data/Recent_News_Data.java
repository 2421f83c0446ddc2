/*
 * Holds one news item's heading, body text, image path and news_file value as strings, each
 * exposed through a getter and setter.
 */
package com.zenvatra.a.nestedtab.Data;

public class Recent_News_Data {

    String Heading;String Matter;String Imagepath;String news_file;

    public String getHeading() {
        return Heading;
    }

    public void setHeading(String heading) {
        Heading = heading;
    }

    public String getImagepath() {
        return Imagepath;
    }

    public void setImagepath(String imagepath) {
        Imagepath = imagepath;
    }

    public String getMatter() {
        return Matter;
    }

    public void setMatter(String matter) {
        Matter = matter;
    }

    public String getNews_file() {
        return news_file;
    }

    public void setNews_file(String news_file) {
        // The parameter shadows the field, so this. is needed to assign the field.
        this.news_file = news_file;
    }
}
