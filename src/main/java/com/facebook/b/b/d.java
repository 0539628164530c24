package com.facebook.b.b;

import java.io.IOException;
import java.util.Collection;

public interface d {

    void b();

    boolean a();

    /**
     * Both lookups take the same key and cbk pair. They differ in what they return and which
     * exception they declare.
     */
    b a(String key, Object cbk)
            throws IOException;

    com.facebook.a.a_2 b(String key, Object cbk)
            throws com.facebook.c.c.c.a_2;

    long a(a_2 storeSummary)
            throws com.facebook.c.c.c.a_2;

    Collection<a_2> d()
            throws com.facebook.c.c.c.a_2;

    interface a_2 {
        long b();

        long d();

        String a();
    }

    interface b {
        boolean a();

        void a(com.facebook.b.a.j outputStream, Object object)
                throws IOException;

        com.facebook.a.a_2 a(Object object)
                throws com.facebook.c.c.c.d;
    }
}
