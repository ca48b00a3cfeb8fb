package unnamed;

/**
 * Request message from the client to the server.
 */
public final class AppRequest extends Message
{
  public String userAlias;
  public int statusCode;
  public String statusText;
  public String errorMessage;

  /**
   * Constructor for class.
   *
   * @param userAlias_ local user name
   */
  public AppRequest( String userAlias_ )
  {
    userAlias = userAlias_;
  }

  /**
   * Get the local version of the application.
   *
   * @return application version
   */
  public static String getAppVersion()
  {
    return "2";
  }

  /**
   * Set the result for the operation.
   *
   * @param statusCode_ status code indicating success or failure
   * @param statusText_ status text received from the server
   */
  public final void setStatus( int statusCode_, String statusText_ )
  {
    statusCode = statusCode_;
    statusText = statusText_;
  }

}
