/*
 * Declares an interface whose lookups take a string key and an object and return either the nested
 * b type or a BinaryResource, while other methods take or list the nested a_2 type. Four of its
 * six methods throw IOException. Nested b accepts a WriterCallback with an object, or an object
 * alone to give a BinaryResource.
 */
package com.facebook.b.b;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.WriterCallback;

import java.io.IOException;
import java.util.Collection;

public interface d {

    void b();

    boolean a();

    /**
     * Both lookups take the same key and cbk pair. They differ in what they return.
     */
    b a(String key, Object cbk)
            throws IOException;

    BinaryResource b(String key, Object cbk)
            throws IOException;

    long a(a_2 storeSummary)
            throws IOException;

    Collection<a_2> d()
            throws IOException;

    interface a_2 {
        long b();

        long d();

        String a();
    }

    interface b {
        boolean a();

        void a(WriterCallback callback, Object object)
                throws IOException;

        BinaryResource a(Object object)
                throws IOException;
    }
}
