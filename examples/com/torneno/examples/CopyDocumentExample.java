package com.torneno.examples;

import com.torneno.plugins.rules.CopyDocumentService;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.FolderContentService;
import com.torneno.suiteapi.knowledge.Document;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Does the process engine's part for the copy-document smart service: the files given on the
 * command line become documents in a document store (a stand-in over a temporary folder), the
 * service copies them into folder 2, and the new ids and the copies' contents are printed.
 */
public class CopyDocumentExample {

  public static void main(String[] args) throws Exception {
    FolderContentService store = new FolderContentService(Files.createTempDirectory("documents").toFile());
    Long[] ids = new Long[args.length];
    for (int i = 0; i < args.length; i++) {
      File file = new File(args[i]);
      Document doc = new Document();
      doc.setParent(1L);
      doc.setName(FilenameUtils.getBaseName(file.getName()));
      doc.setExtension(FilenameUtils.getExtension(file.getName()));
      doc.setSize((int) file.length());
      ids[i] = store.create(doc, ContentConstants.UNIQUE_NONE);
      FileUtils.copyFile(file, new File(store.getInternalFilename(ids[i])));
    }
    CopyDocumentService service = new CopyDocumentService(() -> "example", store);
    service.setDocuments(ids);
    service.setDestinationFolder(2L);
    service.run();
    Long[] copies = service.getNewDocuments();
    for (int i = 0; i < copies.length; i++) {
      Document copy = store.download(copies[i], ContentConstants.VERSION_CURRENT, true)[0];
      System.out.println(ids[i] + " -> " + copies[i] + " (" + copy.getName() + "." + copy.getExtension()
        + " in folder " + copy.getParent() + "): "
        + FileUtils.readFileToString(new File(copy.getInternalFilename()), StandardCharsets.UTF_8));
    }
  }
}
