/*
 * Stand-in for the native library XecureCrypto: empty. XCSInitialize loads it before XCSAndroid;
 * the client's cryptography is done by the stand-in of XCSAndroid.
 */
