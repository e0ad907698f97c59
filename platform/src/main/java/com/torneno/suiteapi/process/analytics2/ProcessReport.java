package com.torneno.suiteapi.process.analytics2;

/**
 * A process report, such as a task view, with its display settings.
 */
public class ProcessReport {
  private final Long id;
  private final Display display;

  public ProcessReport(Long id, String name) {
    this.id = id;
    this.display = new Display(name);
  }

  public Long getId() {
    return id;
  }

  public Display getDisplay() {
    return display;
  }

  /** How the report is shown. */
  public static class Display {
    private final String name;

    Display(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }
}
