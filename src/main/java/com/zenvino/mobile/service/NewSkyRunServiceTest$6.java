/*
 * Calls start on the shared static listener, which must already exist.
 */
package com.zenvino.mobile.service;

class NewSkyRunServiceTest$6
  implements Runnable
{
  @Override
  public void run()
  {
    NewSkyRunServiceTest.sportListener.start();
  }
}
