/*
 * Checks OpenSSL::Cipher through its Ruby method names against the JDK's AES, against values
 * printed by the openssl command line, and against the Ruby errors raised on misuse. The helpers
 * keyed and run fix the call order the tests rely on: first direction, then key and iv, then one
 * update followed by final.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.HexFormat;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class CipherTest extends OpenSSLTestCase {
    private final byte[] key = HexFormat.of().parseHex("000102030405060708090a0b0c0d0e0f");
    private final byte[] iv = HexFormat.of().parseHex("f0e0d0c0b0a090807060504030201000");
    /**
     * Thirty-four bytes, so AES-CBC with padding yields three 16-byte blocks (48 bytes), while GCM
     * output stays at 34 bytes.
     */
    private final byte[] plain = "attack at dawn, then again at dusk".getBytes();

    /**
     * Concatenates update's output with final's. Final adds the remaining block, and on encrypt
     * the padding, so the result is the whole ciphertext or plaintext.
     */
    private byte[] run(IRubyObject cipher, byte[] input) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.writeBytes(bytesOf(call(cipher, "update", bytes(input))));
        output.writeBytes(bytesOf(call(cipher, "final")));
        return output.toByteArray();
    }

    /**
     * The direction is the Ruby method name "encrypt" or "decrypt". The key is always the shared
     * 16-byte field.
     */
    private IRubyObject keyed(String name, String direction, byte[] cipherIv) {
        IRubyObject cipher = newObject("Cipher", string(name));
        call(cipher, direction);
        call(cipher, "key=", bytes(key));
        call(cipher, "iv=", bytes(cipherIv));
        return cipher;
    }

    @Test
    public void aes128CbcRoundTripMatchesTheJdk() throws Exception {
        javax.crypto.Cipher jdk = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        jdk.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] expected = jdk.doFinal(plain);

        IRubyObject cipher = keyed("aes-128-cbc", "encrypt", iv);
        // The lowercase name given to the constructor comes back uppercased. The decrypt step
        // below shows that the uppercase spelling is accepted as well.
        assertEquals("AES-128-CBC", text(call(cipher, "name")));
        assertEquals(16, integer(call(cipher, "block_size")));
        byte[] encrypted = run(cipher, plain);
        assertArrayEquals(expected, encrypted);
        assertArrayEquals(plain, run(keyed("AES-128-CBC", "decrypt", iv), encrypted));
    }

    @Test
    public void aes256GcmWithAuthDataAndTag() {
        byte[] gcmIv = new byte[12];
        IRubyObject cipher = newObject("Cipher", string("AES-256-GCM"));
        call(cipher, "encrypt");
        // random_key installs a fresh key and returns it. That returned value is how the decipher
        // below gets the same key.
        IRubyObject randomKey = call(cipher, "random_key");
        call(cipher, "iv=", bytes(gcmIv));
        call(cipher, "auth_data=", string("header"));
        byte[] encrypted = run(cipher, plain);
        byte[] tag = bytesOf(call(cipher, "auth_tag"));
        assertEquals(16, tag.length);

        IRubyObject decipher = newObject("Cipher", string("AES-256-GCM"));
        call(decipher, "decrypt");
        call(decipher, "key=", randomKey);
        call(decipher, "iv=", bytes(gcmIv));
        call(decipher, "auth_tag=", bytes(tag));
        call(decipher, "auth_data=", string("header"));
        // The copy is taken after the tag and auth data are set but before any update, so it can
        // replay the decryption independently of the original.
        IRubyObject copy = call(decipher, "dup");
        assertArrayEquals(plain, run(decipher, encrypted));

        // With one tag bit flipped, update still succeeds on the copy, but final must raise
        // CipherError.
        tag[0] ^= 1;
        call(copy, "auth_tag=", bytes(tag));
        call(copy, "update", bytes(encrypted));
        raises("OpenSSL::Cipher::CipherError", () -> call(copy, "final"));
    }

    @Test
    public void aesSubclassJoinsItsArguments() {
        IRubyObject cipher = newObject("Cipher::AES", runtime.newFixnum(128), runtime.newSymbol("CBC"));
        assertEquals("AES-128-CBC", text(call(cipher, "name")));
        // Both lengths are in bytes: 128 bits / 8 = 16 for the key, and the CBC iv is one 16-byte
        // AES block.
        assertEquals(16, integer(call(cipher, "key_len")));
        assertEquals(16, integer(call(cipher, "iv_len")));
    }

    @Test
    public void pkcs5KeyivgenMatchesOpensslEnc() {
        // openssl enc -aes-128-cbc -P -pass pass:secret -S 0102030405060708 -md sha256
        IRubyObject cipher = newObject("Cipher", string("AES-128-CBC"));
        call(cipher, "encrypt");
        call(cipher, "pkcs5_keyivgen", string("secret"), bytes(HexFormat.of().parseHex("0102030405060708")),
                runtime.newFixnum(1), string("SHA256"));
        byte[] expectedKey = HexFormat.of().parseHex("03B375940CB96C16F84FAA87F5EF39CC");
        byte[] expectedIv = HexFormat.of().parseHex("0BC7066CCD3E14456D9D74E438E35832");
        byte[] encrypted = run(cipher, plain);
        IRubyObject expected = newObject("Cipher", string("AES-128-CBC"));
        call(expected, "encrypt");
        call(expected, "key=", bytes(expectedKey));
        call(expected, "iv=", bytes(expectedIv));
        assertArrayEquals(run(expected, plain), encrypted);
        // A 5-byte salt is rejected, while the 8-byte salt above is accepted.
        raises("ArgumentError", () -> call(cipher, "pkcs5_keyivgen", string("secret"), string("short")));

        // openssl enc -aes-128-cbc -md md5 -nosalt -pass pass:pw
        byte[] fromPassword = run(call(newObject("Cipher", string("AES-128-CBC")), "encrypt", string("pw")), plain);
        assertArrayEquals(HexFormat.of().parseHex("c9ec686a5f3f9626b1e3131ee8f66a98b835e9446ba3033973609e5aa696f25b"
                + "5bf7ad959366f7c2e3774708c3af55de"), fromPassword);
        assertArrayEquals(plain, run(call(newObject("Cipher", string("AES-128-CBC")), "decrypt", string("pw")), fromPassword));
        // With an iv argument, the iv is used as given. The fixed key below, together with that
        // same iv, decrypts the result, so only the key comes from the password.
        byte[] withIv = run(call(newObject("Cipher", string("AES-128-CBC")), "encrypt", string("pw"), bytes(iv)), plain);
        assertArrayEquals(plain, run(call(newObject("Cipher", string("AES-128-CBC")), "decrypt", string("pw"), bytes(iv)), withIv));
        IRubyObject passwordKey = newObject("Cipher", string("AES-128-CBC"));
        call(call(passwordKey, "decrypt"), "key=", bytes(HexFormat.of().parseHex("8FB7591891E4D63C893B163D8876640A")));
        call(passwordKey, "iv=", bytes(iv));
        assertArrayEquals(plain, run(passwordKey, withIv));
    }

    @Test
    public void errorPaths() {
        IRubyObject cipher = newObject("Cipher", string("AES-128-CBC"));
        // The rejected key leaves the cipher without a key, which is why the update below fails
        // with "key not set".
        assertEquals("key must be 16 bytes", raises("ArgumentError", () -> call(cipher, "key=", string("short"))));
        assertEquals("key not set", raises("OpenSSL::Cipher::CipherError", () -> call(cipher, "update", string("data"))));
        assertEquals("cipher does not support AEAD",
                raises("OpenSSL::Cipher::CipherError", () -> call(cipher, "iv_len=", runtime.newFixnum(12))));
        assertEquals("unsupported cipher algorithm (RC9-CBC)", raises("RuntimeError", () -> newObject("Cipher", string("RC9-CBC"))));
        byte[] encrypted = run(keyed("AES-128-CBC", "encrypt", iv), plain);
        IRubyObject wrongKey = keyed("AES-128-CBC", "decrypt", iv);
        // This swaps in a different key after keyed has run. Update still returns output, and the
        // wrong key only surfaces at final as "bad decrypt".
        call(wrongKey, "key=", bytes(new byte[16]));
        call(wrongKey, "update", bytes(encrypted));
        assertEquals("bad decrypt", raises("OpenSSL::Cipher::CipherError", () -> call(wrongKey, "final")));
    }
}
