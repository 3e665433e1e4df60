/*
 * Holds mutable static defaults: a page link, display text, a title, an image link and an integer
 * type.
 */
package com.cymezo.show;

public class Defaultcontent {
	public static String url = "http://www.showroom.example/car/vr/VR-PC3.html";
	
	public static String text = "三维秀展厅";

    public static String title = "三维秀";
	
	public static String imageurl = "http://dev.umeng.com/images/tab2_1.png";
	
	public static int type = 0;
}
