/*
 * Stand-in for the Firebase Realtime Database (not served): one in-memory JSON tree per process.
 * Values go in and come out through Gson; listeners hear on the main thread.
 */
package com.google.firebase.database;

public class DatabaseError {
}
