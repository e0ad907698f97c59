/*
 * Tests CopyDocumentService against a FolderContentService kept in a temporary folder. The helper
 * stores each source document together with its file text. The service is then given the ids and a
 * destination folder, and run is called. The tests read the copies back from the same store, or
 * check what happens when one id is unknown.
 */
package com.torneno.plugins.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.FolderContentService;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.process.exceptions.SmartServiceException;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyDocumentServiceTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Creates a txt document under folder 1 with UNIQUE_NONE. It then writes the text into the file
   * the store gives for the new id, so a copy has real bytes to carry over.
   */
  private Long add(FolderContentService store, String name, String text) throws Exception {
    Document doc = new Document();
    doc.setName(name);
    doc.setExtension("txt");
    doc.setParent(1L);
    Long id = store.create(doc, ContentConstants.UNIQUE_NONE);
    FileUtils.writeStringToFile(new File(store.getInternalFilename(id)), text, StandardCharsets.UTF_8);
    return id;
  }

  @Test
  public void copiesEachDocumentWithItsBytesInInputOrder() throws Exception {
    FolderContentService store = new FolderContentService(tmp.getRoot());
    Long a = add(store, "a", "first");
    Long b = add(store, "b", "second");
    CopyDocumentService service = new CopyDocumentService(() -> "tester", store);
    // The ids are given as b then a, so finding b's copy at copies[0] shows that the output
    // follows the input order.
    service.setDocuments(new Long[] {b, a});
    service.setDestinationFolder(9L);
    service.run();
    Long[] copies = service.getNewDocuments();
    assertEquals(2, copies.length);
    // Reads the current version of the first copy, so that its name, its new parent 9 and its file
    // text can be compared with the source b.
    Document copyOfB = store.download(copies[0], ContentConstants.VERSION_CURRENT, true)[0];
    assertEquals("b", copyOfB.getName());
    assertEquals(Long.valueOf(9), copyOfB.getParent());
    assertEquals("second", FileUtils.readFileToString(new File(copyOfB.getInternalFilename()), StandardCharsets.UTF_8));
  }

  @Test
  public void invalidDocumentIdFailsAndLeavesNoResult() throws Exception {
    FolderContentService store = new FolderContentService(tmp.getRoot());
    CopyDocumentService service = new CopyDocumentService(() -> "tester", store);
    // The first id is valid, but 42 was never created in this store. run must throw, and
    // getNewDocuments must stay null, so the one good copy made before the failure is not reported
    // as a result.
    service.setDocuments(new Long[] {add(store, "a", "x"), 42L});
    service.setDestinationFolder(9L);
    try {
      service.run();
      fail();
    } catch (SmartServiceException e) {
      assertTrue(e.getMessage().contains("error.invalid.content"));
    }
    assertNull(service.getNewDocuments());
  }
}
