package com.torneno.suiteapi.content;

import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.content.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.Document;

/** The document store: documents in folders, each with its file. */
public interface ContentService {

  /** The given version of a document, its internal file name set. */
  Document[] download(Long id, Integer version, Boolean inline)
    throws InvalidContentException, InvalidVersionException, PrivilegeException;

  /** Stores a new document and gives its id. */
  Long create(Document document, Integer uniqueness)
    throws StorageLimitException, PrivilegeException, InsufficientNameUniquenessException, DuplicateUuidException;

  /** Where the current version's bytes of a document are kept. */
  String getInternalFilename(Long id) throws InvalidContentException;
}
