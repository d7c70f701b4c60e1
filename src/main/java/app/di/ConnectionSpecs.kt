/*
 * An OkHttp connection spec with MODERN_TLS settings, limited to TLS 1.2 and 1.3.
 */
package app.di

import okhttp3.ConnectionSpec
import okhttp3.TlsVersion

object ConnectionSpecs {

    val connectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3)
        .build()
}
