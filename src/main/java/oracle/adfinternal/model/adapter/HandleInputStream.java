package oracle.adfinternal.model.adapter;

import java.io.InputStream;

/**
 * Receives the response stream of a child operation's server call and keeps what it made of it.
 */
interface HandleInputStream
{
  /**
   * makeServerCall passes each response stream here, within its exception wrapping.
   */
  void handleStream(InputStream is);

  Object getResult();
}
