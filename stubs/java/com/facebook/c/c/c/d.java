// Stand-in, empty: an exception that com/facebook/b/b/d.java names and no library holds.
package com.facebook.c.c.c;

public class d extends Exception {
}
