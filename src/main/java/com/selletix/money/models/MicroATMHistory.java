package com.selletix.money.models;

/**
 * Response of an ApiService call that no screen of this app makes yet.
 */
public class MicroATMHistory {
}
