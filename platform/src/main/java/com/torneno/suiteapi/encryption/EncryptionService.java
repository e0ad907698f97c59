/*
 * Uses a 256-bit key generated per instance and kept nowhere else. Text encrypted by one instance
 * therefore fails authentication in any other instance. Each IV comes from the same SecureRandom
 * that seeded the key.
 */
package com.torneno.suiteapi.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts secrets kept in memory: AES-GCM under a key made when the service starts, a fresh IV
 * each time; the text form is Base64 of the IV followed by the cipher text. Null stays null.
 */
public class EncryptionService {
  /**
   * The IV is 12 bytes; decryption reads the same first 12 bytes back as the IV.
   */
  private static final int IV_LENGTH = 12;
  private final SecureRandom random = new SecureRandom();
  private final SecretKey key;

  public EncryptionService() throws GeneralSecurityException {
    KeyGenerator generator = KeyGenerator.getInstance("AES");
    generator.init(256, random);
    key = generator.generateKey();
  }

  public String encryptToString(String plainText) {
    if (plainText == null) {
      return null;
    }
    byte[] iv = new byte[IV_LENGTH];
    random.nextBytes(iv);
    byte[] cipherText = crypt(Cipher.ENCRYPT_MODE, iv, plainText.getBytes(StandardCharsets.UTF_8));
    // The layout is bytes 0-11 for the IV, then the cipher text with GCM's 16-byte tag at its end.
    // For example, 5 UTF-8 bytes of plain text give 12+5+16=33 bytes before Base64.
    byte[] all = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
    System.arraycopy(cipherText, 0, all, IV_LENGTH, cipherText.length);
    return Base64.getEncoder().encodeToString(all);
  }

  public String decryptToString(String encrypted) {
    if (encrypted == null) {
      return null;
    }
    byte[] all = Base64.getDecoder().decode(encrypted);
    // A tampered string, or one made under another key, fails GCM's tag check and surfaces as
    // IllegalStateException.
    byte[] plain = crypt(Cipher.DECRYPT_MODE, Arrays.copyOf(all, IV_LENGTH), Arrays.copyOfRange(all, IV_LENGTH, all.length));
    return new String(plain, StandardCharsets.UTF_8);
  }

  private byte[] crypt(int mode, byte[] iv, byte[] input) {
    try {
      // A new Cipher is made for each call, because a Cipher holds state between init and doFinal.
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(mode, key, new GCMParameterSpec(128, iv));
      return cipher.doFinal(input);
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException("Cannot " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt"), e);
    }
  }
}
