package com.example.csoulution;

/**
 * A transaction row of the QA tester's lists (rdc_support.php "pendingmoisture" and
 * "completemoisture"): the same row as the site's active row.
 */
public class Completemoisture extends Activemo {
}
