/*
 * Constant option label lists, inherited by any implementing class such as AttributeMap.
 */
package unnamed;

public interface Choices
{
  public static final String[] genderOptions = new String[]
  {
    "Female", "Male"
  };

  public static final String[] relationshipOptions = new String[]
  {
    "Friendship", "Relationship"
  };

  /**
   * Indexed by position: index 2 gives genderOptions, index 5 gives relationshipOptions, and every
   * other index is null.
   */
  public static final String[][] optionTable = new String[][]
  {
    null, null,
    genderOptions, null,
    null, relationshipOptions
  };
}
