// Stand-in for the Firebase Realtime Database client: the in-memory database (stubs/) never cancels a read.
package com.google.firebase.database;

/**
 * Empty in this stub, unlike Firebase's DatabaseError, which carries an error code and message.
 */
public class DatabaseError {
}
