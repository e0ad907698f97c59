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

  /** The report written as id:name. */
  public static ProcessReport valueOf(String idAndName) {
    String[] parts = idAndName.split(":", 2);
    return new ProcessReport(Long.valueOf(parts[0].trim()), parts[1]);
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
