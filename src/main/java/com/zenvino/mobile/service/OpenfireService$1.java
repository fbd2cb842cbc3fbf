/*
 * Holds an OpenfireService and calls its init method each time it runs.
 */
package com.zenvino.mobile.service;

class OpenfireService$1
  implements Runnable
{
  final OpenfireService service;

  OpenfireService$1(OpenfireService service)
  {
    this.service = service;
  }

  @Override
  public void run()
  {
    this.service.init();
  }
}
