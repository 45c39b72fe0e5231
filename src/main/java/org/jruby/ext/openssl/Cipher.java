/*
 * Implements OpenSSL::Cipher on javax.crypto for AES in several modes, 3DES-CBC and Blowfish-CBC.
 * initialize parses the name into algorithm, mode and the key, IV and block sizes. encrypt,
 * decrypt, key=, iv= and pkcs5_keyivgen set the direction or key material and call restart, which
 * drops the javax cipher so that the next update or final builds a fresh one in cipher(). update
 * streams data through that cipher, except for GCM decryption, which buffers its input until final
 * appends the tag and checks everything in one doFinal. final also resets the cipher and, for GCM
 * encryption, splits the tag off for auth_tag.
 */
package org.jruby.ext.openssl;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::Cipher: symmetric encryption with javax.crypto. */
public class Cipher extends RubyObject {

    /**
     * Group 1 is the key size in bits and group 2 the mode. It is matched against the upper-cased
     * name, so "aes-128-gcm" is accepted.
     */
    private static final Pattern AES_NAME = Pattern.compile("AES-(128|192|256)-(CBC|ECB|CFB|CFB8|OFB|CTR|GCM)");

    public static void createCipher(Ruby runtime, RubyModule openSSL) {
        RubyClass cipher = openSSL.defineClassUnder("Cipher", runtime.getObject(), Cipher::new);
        cipher.defineClassUnder("CipherError", OpenSSLReal.getClass(runtime, "OpenSSLError"), null);
        cipher.defineAnnotatedMethods(Cipher.class);
        // AES is a subclass of Cipher, so it inherits every method defined above and adds its own
        // initialize.
        cipher.defineClassUnder("AES", cipher, AES::new).defineAnnotatedMethods(AES.class);
    }

    private String name;
    private String algorithm;
    private String mode;
    private int keyLength;
    private int ivLength;
    private int blockSize;
    private boolean encryptMode = true;
    /**
     * key is null until it is set or derived, and cipher() raises "key not set" while it is null.
     */
    private byte[] key;
    private byte[] iv;
    /**
     * The AAD is kept so that cipher() can apply it again each time it rebuilds after a restart.
     */
    private byte[] authData;
    /**
     * When decrypting, the tag comes from auth_tag=. When encrypting, final fills it from the end
     * of the doFinal output.
     */
    private byte[] authTag;
    /**
     * This is the tag length in bytes used only when encrypting. Decryption takes its length from
     * the supplied tag instead.
     */
    private int authTagLength = 16;
    /**
     * The cipher is built lazily and is null after restart. It is only non-null after update has
     * run.
     */
    private javax.crypto.Cipher cipher;
    /**
     * Ciphertext buffered for GCM decryption. It is null outside such a run.
     */
    private ByteArrayOutputStream gcmDecryptInput;

    public Cipher(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    private RaiseException newCipherError(String message) {
        return OpenSSLReal.newError(getRuntime(), "Cipher::CipherError", message);
    }

    private boolean isGCM() {
        return "GCM".equals(mode);
    }

    @JRubyMethod(name = "initialize")
    public IRubyObject initialize(ThreadContext context, IRubyObject name) {
        String upperName = name.asJavaString().toUpperCase(Locale.ROOT);
        Matcher aes = AES_NAME.matcher(upperName);
        if (aes.matches()) {
            algorithm = "AES";
            // For example, AES-256-GCM gives 256 / 8 = 32 key bytes, mode GCM and a 12-byte IV.
            keyLength = Integer.parseInt(aes.group(1)) / 8;
            mode = aes.group(2);
            blockSize = 16;
            // ECB uses no IV, GCM a 12-byte nonce, and every other AES mode a 16-byte IV.
            ivLength = mode.equals("ECB") ? 0 : isGCM() ? 12 : 16;
        } else if (upperName.equals("DES-EDE3-CBC") || upperName.equals("BF-CBC")) {
            // DES-EDE3-CBC maps to DESede with 24 key bytes. BF-CBC maps to Blowfish with 16 key
            // bytes, which key_len= can change.
            algorithm = upperName.startsWith("DES") ? "DESede" : "Blowfish";
            keyLength = upperName.startsWith("DES") ? 24 : 16;
            mode = "CBC";
            blockSize = 8;
            ivLength = 8;
        } else {
            throw context.getRuntime().newRuntimeError("unsupported cipher algorithm (" + name.asJavaString() + ")");
        }
        this.name = upperName;
        return this;
    }

    @JRubyMethod(name = "initialize_copy")
    public IRubyObject initialize_copy(IRubyObject original) {
        // Settings and key material are copied, but the cipher and the GCM buffer are not, so the
        // copy builds its own cipher on first use. The byte arrays are shared; the setters here
        // assign new arrays rather than writing into them.
        Cipher other = (Cipher) original;
        name = other.name;
        algorithm = other.algorithm;
        mode = other.mode;
        keyLength = other.keyLength;
        ivLength = other.ivLength;
        blockSize = other.blockSize;
        encryptMode = other.encryptMode;
        key = other.key;
        iv = other.iv;
        authData = other.authData;
        authTag = other.authTag;
        authTagLength = other.authTagLength;
        return this;
    }

    @JRubyMethod(name = "name")
    public IRubyObject name() {
        return getRuntime().newString(name);
    }

    @JRubyMethod(name = "key_len")
    public IRubyObject key_len() {
        return getRuntime().newFixnum(keyLength);
    }

    @JRubyMethod(name = "iv_len")
    public IRubyObject iv_len() {
        return getRuntime().newFixnum(ivLength);
    }

    @JRubyMethod(name = "block_size")
    public IRubyObject block_size(ThreadContext context) {
        // CBC and ECB report their real block size (16 or 8). The stream modes CFB, OFB, CTR and
        // GCM report 1.
        return context.getRuntime().newFixnum(mode.equals("CBC") || mode.equals("ECB") ? blockSize : 1);
    }

    @JRubyMethod(name = "authenticated?")
    public IRubyObject authenticated_p(ThreadContext context) {
        return context.getRuntime().newBoolean(isGCM());
    }

    @JRubyMethod(name = "encrypt", optional = 2)
    public IRubyObject encrypt(ThreadContext context, IRubyObject[] args) {
        return start(context, true, args);
    }

    @JRubyMethod(name = "decrypt", optional = 2)
    public IRubyObject decrypt(ThreadContext context, IRubyObject[] args) {
        return start(context, false, args);
    }

    private IRubyObject start(ThreadContext context, boolean encrypt, IRubyObject[] args) {
        encryptMode = encrypt;
        // restart drops any cipher built for the old direction, so the next update builds one for
        // the new direction.
        restart();
        if (args.length > 0) {
            // A password argument derives both key and IV with one MD5 round and no salt, the same
            // as pkcs5_keyivgen with one iteration.
            bytesToKey("MD5", args[0].convertToString().getBytes(), null, 1);
            // Arrays.copyOf pads a short IV with zero bytes and truncates a long one to ivLength,
            // so no length check is needed here.
            if (args.length > 1 && !args[1].isNil()) iv = Arrays.copyOf(args[1].convertToString().getBytes(), ivLength);
        }
        return this;
    }

    /** OpenSSL's EVP_BytesToKey: sets the key and IV from repeated digests of the password and salt. */
    private void bytesToKey(String digestName, byte[] password, byte[] salt, int iterations) {
        MessageDigest digest;
        try {
            // The name is turned into a JDK name: "sha256" becomes "SHA256" and then "SHA-256",
            // while "MD5" stays as it is.
            digest = MessageDigest.getInstance(digestName.toUpperCase(Locale.ROOT).replaceFirst("^SHA(\\d)", "SHA-$1"));
        } catch (NoSuchAlgorithmException e) {
            throw newCipherError("unsupported digest algorithm (" + digestName + ")");
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] previous = new byte[0];
        // Each round digests the previous block, the password and the salt. For example,
        // AES-256-CBC needs 32 + 16 = 48 bytes, and MD5 gives 16 per round, so this takes three
        // rounds.
        while (output.size() < keyLength + ivLength) {
            digest.update(previous);
            digest.update(password);
            if (salt != null) digest.update(salt);
            previous = digest.digest();
            // Each extra iteration digests the block again. With iterations at 1 or below this
            // loop does nothing.
            for (int i = 1; i < iterations; i++) previous = digest.digest(previous);
            output.writeBytes(previous);
        }
        byte[] derived = output.toByteArray();
        // The first keyLength bytes become the key and the next ivLength bytes the IV. Any surplus
        // from the last round is dropped.
        key = Arrays.copyOf(derived, keyLength);
        iv = Arrays.copyOfRange(derived, keyLength, keyLength + ivLength);
    }

    @JRubyMethod(name = "pkcs5_keyivgen", required = 1, optional = 3)
    public IRubyObject pkcs5_keyivgen(ThreadContext context, IRubyObject[] args) {
        // The salt is optional, but when given it must be exactly 8 bytes.
        byte[] salt = args.length > 1 && !args[1].isNil() ? args[1].convertToString().getBytes() : null;
        if (salt != null && salt.length != 8) {
            throw context.getRuntime().newArgumentError("salt must be an 8-octet string");
        }
        // Defaults are 2048 iterations and MD5 when the argument is missing or nil.
        int iterations = args.length > 2 && !args[2].isNil() ? (int) args[2].convertToInteger().getLongValue() : 2048;
        String digestName = args.length > 3 && !args[3].isNil() ? args[3].asJavaString() : "MD5";
        bytesToKey(digestName, args[0].convertToString().getBytes(), salt, iterations);
        // restart makes the newly derived key and IV apply from the next update.
        restart();
        return context.getRuntime().getNil();
    }

    @JRubyMethod(name = "key=")
    public IRubyObject set_key(ThreadContext context, IRubyObject value) {
        byte[] bytes = value.convertToString().getBytes();
        // The length must match exactly. For Blowfish, key_len= can change that length beforehand.
        if (bytes.length != keyLength) throw context.getRuntime().newArgumentError("key must be " + keyLength + " bytes");
        key = bytes;
        restart();
        return value;
    }

    @JRubyMethod(name = "iv=")
    public IRubyObject set_iv(ThreadContext context, IRubyObject value) {
        byte[] bytes = value.convertToString().getBytes();
        if (bytes.length != ivLength) throw context.getRuntime().newArgumentError("iv must be " + ivLength + " bytes");
        iv = bytes;
        restart();
        return value;
    }

    @JRubyMethod(name = "key_len=")
    public IRubyObject set_key_len(IRubyObject value) {
        int length = (int) value.convertToInteger().getLongValue();
        if (length != keyLength) {
            // Only Blowfish accepts a different length, from 4 to 56 bytes. Other algorithms
            // accept only their current length.
            if (!algorithm.equals("Blowfish") || length < 4 || length > 56) {
                throw newCipherError("invalid key length");
            }
            keyLength = length;
            // The old key no longer matches the new length, so a key has to be set again.
            key = null;
        }
        return value;
    }

    @JRubyMethod(name = "iv_len=")
    public IRubyObject set_iv_len(IRubyObject value) {
        int length = (int) value.convertToInteger().getLongValue();
        if (!isGCM()) throw newCipherError("cipher does not support AEAD");
        if (length < 1) throw newCipherError("invalid IV length");
        ivLength = length;
        // Clearing the IV makes cipher() fall back to a zero-filled IV of the new length unless
        // iv= is called.
        iv = null;
        return value;
    }

    @JRubyMethod(name = "random_key")
    public IRubyObject random_key(ThreadContext context) {
        byte[] bytes = new byte[keyLength];
        new SecureRandom().nextBytes(bytes);
        // Going through set_key applies the length check and the restart.
        return set_key(context, RubyString.newString(context.getRuntime(), bytes));
    }

    @JRubyMethod(name = "random_iv")
    public IRubyObject random_iv(ThreadContext context) {
        byte[] bytes = new byte[ivLength];
        new SecureRandom().nextBytes(bytes);
        return set_iv(context, RubyString.newString(context.getRuntime(), bytes));
    }

    @JRubyMethod(name = "reset")
    public IRubyObject reset(ThreadContext context) {
        restart();
        return this;
    }

    @JRubyMethod(name = "auth_data=")
    public IRubyObject set_auth_data(ThreadContext context, IRubyObject value) {
        if (!isGCM()) throw newCipherError("AEAD not supported by this cipher");
        authData = value.convertToString().getBytes();
        // A cipher exists here only after update has passed data, and the JDK then refuses AAD.
        // That refusal is raised as CipherError, with authData already replaced.
        if (cipher != null) {
            try {
                cipher.updateAAD(authData);
            } catch (IllegalStateException e) {
                throw newCipherError("auth data must be set before any data");
            }
        }
        return value;
    }

    @JRubyMethod(name = "auth_tag=")
    public IRubyObject set_auth_tag(ThreadContext context, IRubyObject value) {
        if (!isGCM()) throw newCipherError("authentication tag not supported by this cipher");
        // The tag's byte length decides the GCM tag length when cipher() builds a decrypting
        // cipher.
        authTag = value.convertToString().getBytes();
        return value;
    }

    @JRubyMethod(name = "auth_tag_len=")
    public IRubyObject set_auth_tag_len(IRubyObject value) {
        if (!isGCM()) throw newCipherError("authentication tag not supported by this cipher");
        int length = (int) value.convertToInteger().getLongValue();
        // Tags from 4 to 16 bytes are accepted.
        if (length < 4 || length > 16) throw newCipherError("invalid tag length");
        authTagLength = length;
        return value;
    }

    /**
     * Only the running cipher state is discarded. Key, IV, auth data and tag are kept.
     */
    private void restart() {
        cipher = null;
        gcmDecryptInput = null;
    }

    /** Makes the javax.crypto cipher for the present key, IV and direction, on the first data. */
    private javax.crypto.Cipher cipher() {
        if (cipher != null) return cipher;
        if (key == null) throw newCipherError("key not set");
        // With no IV set, a zero-filled array of ivLength is used.
        byte[] ivBytes = iv != null ? iv : new byte[ivLength];
        // CBC and ECB get PKCS5 padding. The stream modes get none, so output length equals input
        // length.
        String padding = mode.equals("CBC") || mode.equals("ECB") ? "PKCS5Padding" : "NoPadding";
        try {
            javax.crypto.Cipher created = javax.crypto.Cipher.getInstance(algorithm + "/" + mode + "/" + padding);
            int direction = encryptMode ? javax.crypto.Cipher.ENCRYPT_MODE : javax.crypto.Cipher.DECRYPT_MODE;
            SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
            if (isGCM()) {
                // Decryption sizes the tag from the supplied tag (16 if none), so a 12-byte tag
                // gives a 96-bit GCMParameterSpec.
                int tagLength = encryptMode ? authTagLength : authTag == null ? 16 : authTag.length;
                created.init(direction, keySpec, new GCMParameterSpec(tagLength * 8, ivBytes));
                // The stored AAD is applied on every rebuild because a new JDK cipher starts
                // without any.
                if (authData != null) created.updateAAD(authData);
            } else if (mode.equals("ECB")) {
                // ECB takes no IV parameter, so it is initialised with the key alone.
                created.init(direction, keySpec);
            } else {
                created.init(direction, keySpec, new IvParameterSpec(ivBytes));
            }
            cipher = created;
            return cipher;
        } catch (GeneralSecurityException e) {
            throw newCipherError(e.getMessage());
        }
    }

    @JRubyMethod(name = "update")
    public IRubyObject update(ThreadContext context, IRubyObject data) {
        byte[] input = data.convertToString().getBytes();
        // Empty data is rejected as an ArgumentError rather than passed to the JDK.
        if (input.length == 0) throw context.getRuntime().newArgumentError("data must not be empty");
        byte[] output;
        if (isGCM() && !encryptMode) {
            // The JDK checks the tag over the whole text at once: the text is kept until final.
            if (key == null) throw newCipherError("key not set");
            // The JDK verifies the GCM tag over the whole ciphertext at once, so chunks are
            // buffered and update returns an empty string.
            if (gcmDecryptInput == null) gcmDecryptInput = new ByteArrayOutputStream();
            gcmDecryptInput.writeBytes(input);
            output = new byte[0];
        } else {
            output = cipher().update(input);
        }
        // The JDK's update can return null when it produces no output, which becomes an empty
        // string.
        return RubyString.newString(context.getRuntime(), output == null ? new byte[0] : output);
    }

    @JRubyMethod(name = "final")
    public IRubyObject do_final(ThreadContext context) {
        // GCM decryption cannot finish without the expected tag.
        if (isGCM() && !encryptMode && authTag == null) throw newCipherError("authentication tag not set");
        ByteArrayOutputStream input = gcmDecryptInput != null ? gcmDecryptInput : new ByteArrayOutputStream();
        javax.crypto.Cipher current = cipher();
        // restart runs before doFinal, so the object is reset even when doFinal throws, and the
        // next update starts a new run.
        restart();
        try {
            byte[] output;
            if (isGCM() && !encryptMode) {
                // The JDK expects the tag appended to the ciphertext.
                input.writeBytes(authTag);
                output = current.doFinal(input.toByteArray());
            } else {
                output = current.doFinal();
                if (isGCM()) {
                    // The JDK appends the tag to GCM output. If doFinal returns 36 bytes with
                    // authTagLength 16, bytes 20 to 35 become the tag and the first 20 are
                    // returned.
                    authTag = Arrays.copyOfRange(output, output.length - authTagLength, output.length);
                    output = Arrays.copyOf(output, output.length - authTagLength);
                }
            }
            return RubyString.newString(context.getRuntime(), output);
        } catch (AEADBadTagException e) {
            throw newCipherError("authentication tag mismatch");
        } catch (BadPaddingException e) {
            // A padding failure, such as a wrong key in CBC, is reported as "bad decrypt".
            throw newCipherError("bad decrypt");
        } catch (GeneralSecurityException e) {
            throw newCipherError(e.getMessage());
        }
    }

    @JRubyMethod(name = "auth_tag")
    public IRubyObject auth_tag(ThreadContext context) {
        // The tag is given only in GCM encrypt mode once it has been set, either by final or by
        // auth_tag=.
        if (!isGCM() || !encryptMode || authTag == null) throw newCipherError("authentication tag not available");
        return RubyString.newString(context.getRuntime(), authTag);
    }

    /** OpenSSL::Cipher::AES: a Cipher named from "AES" and the arguments. */
    public static class AES extends Cipher {

        public AES(Ruby runtime, RubyClass type) {
            super(runtime, type);
        }

        @JRubyMethod(name = "initialize", rest = true)
        public IRubyObject initialize(ThreadContext context, IRubyObject[] args) {
            // The arguments are joined with dashes. AES.new(128, :GCM) gives "AES-128-GCM", and
            // the name is upper-cased before matching.
            StringBuilder name = new StringBuilder("AES");
            for (IRubyObject arg : args) {
                name.append('-').append(arg instanceof RubyString ? arg.asJavaString() : arg.toString());
            }
            return initialize(context, context.getRuntime().newString(name.toString()));
        }
    }
}
