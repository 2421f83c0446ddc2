/*
 * Holds one heading with its body text in a mutable bean whose fields stay null until they are
 * set.
 */
package com.zenvatra.a.nestedtab.Data;

public class Exam_Details_Pojo {

    String Heading;
    String Matter;

    public String getHeading() {
        return Heading;
    }

    public void setHeading(String heading) {
        Heading = heading;
    }

    public String getMatter() {
        return Matter;
    }

    public void setMatter(String matter) {
        Matter = matter;
    }
}
