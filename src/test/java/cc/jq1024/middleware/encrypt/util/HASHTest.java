/*
 * Checks five of the digest helpers against fixed lowercase hex outputs for the input abc, with no
 * Spring context needed.
 */
package cc.jq1024.middleware.encrypt.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HASHTest {
  @Test
  void digestsAreLowercaseHexOfTheNamedAlgorithm() throws Exception {
    // SHA-1 yields 20 bytes, printed as 40 hex characters; SHA-384 and SHA-512 give 96 and 128
    // characters.
    assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HASH.SHA1("abc"));
    assertEquals(
        "cb00753f45a35e8bb5a03d699ac65007272c32ab0eded163"
            + "1a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7",
        HASH.SHA384("abc"));
    assertEquals(
        "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
            + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f",
        HASH.SHA512("abc"));
    // MD2 and MD5 both yield 16 bytes, hence 32 hex characters each.
    assertEquals("da853b0d3f88d99b30283a69e6ded6bb", HASH.MD2("abc"));
    assertEquals("900150983cd24fb0d6963f7d28e17f72", HASH.MD5("abc"));
  }
}
