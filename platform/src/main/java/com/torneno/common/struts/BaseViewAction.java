package com.torneno.common.struts;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Base of the Struts actions that show a view: a request is handled by main.
 */
public abstract class BaseViewAction extends Action {
  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    return main(mapping, form, request, response);
  }

  public abstract ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response);
}
