/*
 * Checks whether a package whose name contains this app's package name carries the expected
 * signing certificate. isSignedByApp reads the package's first signature through PackageManager.
 * signaturesMatch parses it as an X.509 certificate and compares that certificate's signature
 * value with the embedded SIGNATURE bytes. Any other package name, an unknown package or a
 * certificate parse failure gives false.
 */
package com.tortelix.appphoto.lutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

public class SignatureChecker {
    // 应用签名证书的签名值
    private static final byte[] SIGNATURE = {72, -85, 68, -126, -89, 126, 74, -2, -119, -39, -71, 49, 71, -95, -41, -79, 126,
            63, -9, -115, 85, -58, 55, -106, 50, 36, -85, -68, -99, 105, 103, 4, -73, 71, -86, 97, -73, -90, 92, -60,
            -89, 112, 87, 9, 117, 86, 59, -68, -51, 27, 23, -65, -48, -125, 6, 101, 76, 124, 51, -44, -62, 5, -13, -92,
            7, 37, 43, 58, 39, -89, -117, 84, -85, 0, 38, 93, -70, -91, -123, -117, -72, -13, 26, -105, -29, -77, 63,
            44, -105, 50, -32, -80, 57, -35, 16, -10, -77, -13, -106, 29, -100, 4, 98, -84, 8, -44, 11, -82, -83, 62,
            -8, 15, 124, -44, 127, 52, -127, -122, -77, 113, 50, -39, 6, -50, 54, -78, -30, 116, 57, -37, -68, 76, 54,
            -10, 71, 42, 42, -38, -7, 85, -114, 95, -65, -97, 86, 34, 80, -121, -40, -91, -85, -64, 2, 98, 71, -17, -18,
            121, 100, 74, 104, 113, 6, 76, 43, 76, -4, 34, 119, -67, 111, 111, 37, 44, -105, -60, 34, -24, 39, 33, -10,
            109, 77, -32, 39, -29, 1, -3, 52, -30, 53, -82, -90, -80, 15, -9, -8, 35, -126, -84, 32, -110, -70, -105,
            123, 123, -41, -111, -97, 5, -59, -15, -29, 119, 73, -56, -44, 6, -113, -9, -77, -113, -49, 55, -39, 82,
            -29, 13, -38, -10, -37, 103, -111, 1, 30, 38, -75, 124, 45, 22, 24, -22, -116, -94, 107, 112, -100, 33, 85,
            -17, -49, 42, -28, -27, -128, 122};


    /**
     * check if the signature matches
     */
    private static boolean signaturesMatch(byte[] signatureBytes, byte[] expectedBytes) {
        try {
            // getSignature returns the signature value over the certificate body, so only that
            // value is compared, not the whole certificate encoding.
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signatureBytes));
            // Arrays.equals requires the same length and identical bytes.
            return Arrays.equals(expectedBytes, cert.getSignature());
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * use the signature for verification
     */
    public static boolean isSignedByApp(Context context, String packageName) {
        if (null == packageName) {
            return false;
        }
        // contains, not equals: any name that includes this string is checked, and every other
        // name returns false without a lookup.
        if (packageName.contains("com.tortelix.appphoto")) {

            byte[] expectedBytes = null;
            expectedBytes = SignatureChecker.SIGNATURE;
            try {
                final PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                // Only signatures[0] is compared, so for a package with several signers the first
                // one decides.
                byte[] signatureBytes = info.signatures[0].toByteArray();
                if (null != expectedBytes) {
                    return signaturesMatch(signatureBytes, expectedBytes);
                }else {
                	return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown or uninstalled package falls through to false.
                e.printStackTrace();
            }
        }
        return false;
    }
}
