/*
 * Stand-in for the platform's document store behind ContentService (the content engine is not
 * rebuilt): documents are kept in memory, each one's bytes in a file under one folder.
 */
package com.torneno.suiteapi.content;

import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.Document;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FolderContentService implements ContentService {

  private final File folder;
  private final Map<Long, Document> documents = new ConcurrentHashMap<>();
  private final AtomicLong nextId = new AtomicLong(1);

  public FolderContentService(File folder) {
    this.folder = folder;
    folder.mkdirs();
  }

  /**
   * The version and inline arguments are ignored, because each id holds just one Document, so
   * every version asked for gives the same one, unlike the platform store, which keeps document
   * versions.
   */
  @Override
  public Document[] download(Long id, Integer version, Boolean inline) throws InvalidContentException {
    Document document = documents.get(id);
    if (document == null) {
      throw new InvalidContentException("No document with id " + id);
    }
    document.setInternalFilename(getInternalFilename(id));
    return new Document[] {document};
  }

  @Override
  public Long create(Document document, Integer uniqueness) {
    Long id = nextId.getAndIncrement();
    documents.put(id, document);
    return id;
  }

  @Override
  public String getInternalFilename(Long id) throws InvalidContentException {
    Document document = documents.get(id);
    if (document == null) {
      throw new InvalidContentException("No document with id " + id);
    }
    return new File(folder, id + "." + document.getExtension()).getPath();
  }
}
