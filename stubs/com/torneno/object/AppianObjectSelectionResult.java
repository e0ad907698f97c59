/*
 * Part of the stand-in for the platform's design-object query service: a query's result, in one
 * page.
 */
package com.torneno.object;

import com.torneno.core.data.Dictionary;

public class AppianObjectSelectionResult {
  private final ResultPage resultPage;

  AppianObjectSelectionResult(Dictionary[] results) {
    this.resultPage = new ResultPage(results);
  }

  public ResultPage getResultPage() {
    return resultPage;
  }

  /** A page of results. */
  public static class ResultPage {
    private final Object results;

    ResultPage(Object results) {
      this.results = results;
    }

    public Object getResults() {
      return results;
    }
  }
}
