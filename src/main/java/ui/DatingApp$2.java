/*
 * Declares an empty final class in the ui package, with no members.
 */
package ui;

public final class DatingApp$2 {

}
