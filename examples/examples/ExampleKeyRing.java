/*
 * Supplies the example PKCS#12 key store as base64 text through getKeyRingData. IIOPExample names
 * this class in com.ibm.CORBA.SSLKeyRingFile, and that property being set is what makes
 * DefaultConnectionInterceptor add an SSL listener next to the plain one.
 */
package examples;

import com.ibm.sslight.SSLightKeyRing;

/**
 * The key ring that the examples and tests name in com.ibm.CORBA.SSLKeyRingFile: a PKCS#12 key
 * store with one EC key, password "secret12".
 */
public class ExampleKeyRing extends SSLightKeyRing {

    /**
     * The pieces are joined with no separators into one base64 string, so any change must keep it
     * unbroken and must not add spaces or line breaks inside it.
     */
    public String getKeyRingData() {
        return ""
            + "MIID7AIBAzCCA5YGCSqGSIb3DQEHAaCCA4cEggODMIIDfzCCASYGCSqGSIb3DQEHAaCCARcEggETMIIBDzCCAQsGCyqGSIb3"
            + "DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBQrsYcypq/UFGDsD33ggZM509OC6AICJxACASAw"
            + "DAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEHGIpQQ4RhSYVf5MDjjgrD4EUCWTSm4XNFajfdH8e2d6RWLbrwsGl3b21ggh"
            + "sJhV4HO5R++M9iDyiyu/bALq+D755j/zWksFdiRchNb5z0nN+RLNUtnlnizxt/Fn31NV18ldMTwwFwYJKoZIhvcNAQkUMQoe"
            + "CAByAGkAbgBnMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTc1MzA5OTY1MjIwggJRBgkqhkiG9w0BBwagggJCMIICPgIBADCC"
            + "AjcGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQUhEsHoogcVQIIWARGQeD42yjuM8QCAicQAgEg"
            + "MAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBCn5DlD5Ke3EK3qcKpCWq43gIIBwP0sMbFKmB1EV80zV6B9APFOux6XaQFa"
            + "F+/LzEymCh4I5YtvhUX0q97VjrJBX3cWMMJWfgemVlOovIU1sgEeZjmWmgpvUfpzLdpVyMz2neG4kI1+Xr+hMEZSg/yO7+SK"
            + "3qCDLjnlbCW1bMeG65Ffc/eGqEGs4qnPXxqWN+UjSA6wUhOOPBOVjxK10yxMYRasFBEbbBQLgWC8SUFiIC0GFk00nlG7gAiv"
            + "09C+48X1XlYxZYrPNYrGMtRQBEnGs2Yyd9qc/t3CeO9h9WM9m+WjXC/l4CF7GTX1kvy7fyCgMgvKaYfqasnr9315BSBAvFP6"
            + "IZ6KCcI4GprS3EuWyta/CQKgXSZVsQSoCsJc+xUHTfGtSizfZkLnHO4nj/efRVKZcMGvdya4ggiGWGqfm/hJpR+JDLmP6MNr"
            + "D2U/sOqqb8eh3lN2/xYrQ4qhtTDM4oWQjtBmj8samSl4dge5KiUfM3+UnGj3AlLOehiwc3+V75sdNRD+gSgmcI3IV8TpNy0K"
            + "7tIYFbAoci5Elq8NHVRsTU1yu1j1CKgUvxYm1OAWgXVi6hrzDzdxG55c7lFXrA1Uf3sxpNKV8IzZ//6vdvFIs6MwTTAxMA0G"
            + "CWCGSAFlAwQCAQUABCA1k3MkVvXJyyq9rRvv6O5Yt+ZRVVTA97bJFj3EcmZ+RQQUDpz8ZKmEe+sbMbL4puxzDgGtbSACAicQ";
    }
}
