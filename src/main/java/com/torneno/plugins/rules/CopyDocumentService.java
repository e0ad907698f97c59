/*
 * Copies each input document into a destination folder and exposes the new document ids as an
 * output. The two setters supply the inputs, then run downloads the current version of each id and
 * passes it to copyDoc, which creates a new content record and copies the stored file bytes into
 * it. The returned ids are collected in input order. Any failure for one id ends the whole run
 * with a SmartServiceException that names that id where it can, and newDocuments is assigned only
 * after every id has been copied.
 */
package com.torneno.plugins.rules;

import com.torneno.suiteapi.common.Name;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.knowledge.DocumentDataType;
import com.torneno.suiteapi.knowledge.FolderDataType;
import com.torneno.suiteapi.process.exceptions.SmartServiceException;
import com.torneno.suiteapi.process.framework.AppianSmartService;
import com.torneno.suiteapi.process.framework.Input;
import com.torneno.suiteapi.process.framework.MessageContainer;
import com.torneno.suiteapi.process.framework.Required;
import com.torneno.suiteapi.process.framework.SmartServiceContext;
import com.torneno.suiteapi.process.palette.PaletteInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

@PaletteInfo(paletteCategory = "Custom Services", palette = "Document Management")
public class CopyDocumentService extends AppianSmartService
{
  private static final Logger LOG = Logger.getLogger(CopyDocumentService.class);

  /**
   * Both collaborators come in through the constructor and are used for logging the user name and
   * for all content calls.
   */
  private final SmartServiceContext smartServiceCtx;
  private final ContentService contentService;

  private Long[] documents;
  private Long destinationFolder;

  /**
   * Output; stays null when documents is null or empty, otherwise holds one new id per input id.
   */
  private Long[] newDocuments;

  public void run() throws SmartServiceException
  {
    // Cleared first so that a run with no input reports null instead of a result left over from an
    // earlier run.
    newDocuments = null;
    if (documents != null && documents.length > 0) {
      Document[] downloadedDocs = null;
      ArrayList<Long> newDocList = new ArrayList<Long>();

      Long newDocId = null;
      for (int i = 0; i < documents.length; i++) {
        try {
          downloadedDocs = contentService.download(documents[i], ContentConstants.VERSION_CURRENT, Boolean.TRUE);
          // A download is accepted only as exactly one non-null document; an empty array or one
          // with two entries falls into the invalid-content branch.
          if (downloadedDocs != null && downloadedDocs.length == 1 && downloadedDocs[0] != null) {
            Document docToCopy = downloadedDocs[0];
            newDocId = copyDoc(contentService, docToCopy, destinationFolder);
            newDocList.add(newDocId);
          }
          else {
            LOG.error("The document " + documents[i] + " is not valid");
            throw new SmartServiceException(CopyDocumentService.class, new Exception(), "error.invalid.content", new Object[] {documents[i]});
          }
        } catch (InvalidContentException e1) {
          LOG.error("The document " + documents[i] + " is not valid: " + e1.getMessage(), e1);
          throw new SmartServiceException(CopyDocumentService.class, e1, "error.invalid.content", new Object[] {documents[i]});

        } catch (InvalidVersionException e1) {
          LOG.error("The current version for the document " + documents[i] + " is not valid: " + e1.getMessage(), e1);
          throw new SmartServiceException(CopyDocumentService.class, e1, "error.invalid.version", new Object[] {documents[i]});

        } catch (PrivilegeException e1) {
          LOG.error("The user " + smartServiceCtx.getUsername() + " does not have privileges to download the document " + documents[i] + " : " + e1.getMessage(), e1);
          throw new SmartServiceException(CopyDocumentService.class, e1, "error.invalid.privileges", new Object[] {smartServiceCtx.getUsername(), documents[i]});

        } catch (StorageLimitException e) {
          LOG.error(e.getMessage(), e);
          throw new SmartServiceException(CopyDocumentService.class, e, e.getMessage(), null);
        } catch (InsufficientNameUniquenessException e) {
          LOG.error(e.getMessage(), e);
          throw new SmartServiceException(CopyDocumentService.class, e, e.getMessage(), null);
        } catch (DuplicateUuidException e) {
          LOG.error(e.getMessage(), e);
          throw new SmartServiceException(CopyDocumentService.class, e, e.getMessage(), null);
        } catch (IOException e) {
          LOG.error(e.getMessage(), e);
          throw new SmartServiceException(CopyDocumentService.class, e, e.getMessage(), null);
        }
      }
      // For inputs [11, 12], both copies succeed and the output holds their two new ids in that
      // same order.
      newDocuments = newDocList.toArray(new Long[newDocList.size()]);
    }
  }

  /**
   * Metadata comes first: the new record is created with the source's name, description,
   * extension, size and state, but with the destination folder as its parent.
   */
  private Long copyDoc(ContentService contentService, Document docToCopy, Long destinationFolder) throws InvalidContentException, StorageLimitException, PrivilegeException, InsufficientNameUniquenessException, DuplicateUuidException, IOException
  {
    Long newDocId;
    // create new doc with same info
    Document newDoc = new Document();
    newDoc.setParent(destinationFolder);
    newDoc.setName(docToCopy.getName());
    newDoc.setDescription(docToCopy.getDescription());
    newDoc.setExtension(docToCopy.getExtension());
    newDoc.setSize(docToCopy.getSize());
    newDoc.setState(docToCopy.getState());

    newDocId = contentService.create(newDoc, ContentConstants.UNIQUE_NONE);

    // copy file
    File existingFile = new File(docToCopy.getInternalFilename());
    // This lookup needs the id returned by create, so it cannot move above the create call.
    File newFile = new File(contentService.getInternalFilename(newDocId));
    FileUtils.copyFile(existingFile, newFile);
    return newDocId;
  }

  /**
   * Collaborators are supplied by the caller and kept for the lifetime of the service.
   */
  public CopyDocumentService(SmartServiceContext smartServiceCtx, ContentService contentService)
  {
    this.smartServiceCtx = smartServiceCtx;
    this.contentService = contentService;
  }

  /**
   * Nothing is checked on save.
   */
  @Override
  public void onSave(MessageContainer messages)
  {
  }

  /**
   * No extra validation; input presence is declared through the Required.ALWAYS annotations on the
   * setters.
   */
  @Override
  public void validate(MessageContainer messages)
  {
  }

  @Input(required = Required.ALWAYS)
  @Name("documents")
  @DocumentDataType
  public void setDocuments(Long[] val)
  {
    documents = val;
  }

  @Input(required = Required.ALWAYS)
  @Name("destinationFolder")
  @FolderDataType
  public void setDestinationFolder(Long val)
  {
    destinationFolder = val;
  }

  /**
   * Returns the stored array itself, so the caller sees the same array built in run.
   */
  @Name("newDocuments")
  @DocumentDataType
  public Long[] getNewDocuments()
  {
    return newDocuments;
  }

}
