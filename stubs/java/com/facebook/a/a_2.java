// Stand-in, empty: a type that com/facebook/b/b/d.java names and no library holds.
package com.facebook.a;

public class a_2 {
}
