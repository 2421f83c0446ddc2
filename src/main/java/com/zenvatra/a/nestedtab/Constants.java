/*
 * Keeps the server endpoint strings that the list fragments post to; each fragment reads one of
 * these public static fields when it builds its request.
 */
package com.zenvatra.a.nestedtab;

public class Constants {
    public static String Suggestion_url = "";
    public static String recent_news_url = "http://portal.example/app/fetch_news";
    public static String Gr_List_url = "http://portal.example/app/fetch_gr";
    public static String Social_Activity_url = " http://portal.example/app/fetch_social_activity";
    public static String Letter_url = " http://portal.example/app/fetch_letter_details";
    public static String Exam_Details_url = "http://portal.example/app/fetch_exam_details";
}
