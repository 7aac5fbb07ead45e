package com.example.csoulution;

/**
 * A completed transaction of the site (materialofficer.php "com0letemo"): the same row as Complete.
 */
public class Com0letemo extends Complete {
}
